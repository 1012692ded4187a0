/*
 * Holds one equipment record from JSON and carries it as a Parcelable. Three timestamps are kept
 * as epoch milliseconds and turned into text only by their getters, each through convertDate, with
 * 0 meaning no value and yielding an empty string. The Parcel constructor and writeToParcel must
 * keep the same field order: four strings, three longs, then four strings.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EquipRetrofit implements Parcelable {

    @Expose private String numSerie;
    @Expose private String versaoEquip;
    @Expose private String versaoArqOpe;
    @Expose private String ip;
    /**
     * Epoch milliseconds, as passed to new Date(long); the getters below treat 0 as unset.
     */
    @Expose private long timeUltimaComu;
    @Expose private long timeAberturaLinha;
    @Expose private long timeFechamentoLinha;
    @Expose private String imei;
    @Expose private String iccid;
    @Expose private String linha;
    @Expose private String operadora;

    public String getNumSerie() {
        return numSerie;
    }

    public String getVersaoEquip() {
        return versaoEquip;
    }

    public String getVersaoArqOpe() {
        return versaoArqOpe;
    }

    public String getIp() {
        return ip;
    }

    public String getImei() {
        return imei;
    }

    public String getIccid() {
        return iccid;
    }

    public String getLinha() {
        return linha;
    }

    public String getOperadora() {
        return operadora;
    }

    /**
     * Example: 0 gives ""; 86400000 gives "02/01/1970 - 00:00:00" when the default time zone is
     * UTC, because SimpleDateFormat formats in the device's default zone.
     */
    public String getTimeUltimaComu() {
        return (timeUltimaComu==0) ? "" : convertDate(new Date(timeUltimaComu));
    }

    public String getTimeAberturaLinha() {
        return (timeAberturaLinha==0) ? "" : convertDate(new Date(timeAberturaLinha));
    }

    public String getTimeFechamentoLinha() {
        return (timeFechamentoLinha==0) ? "" : convertDate(new Date(timeFechamentoLinha));
    }

    /**
     * Builds a new SimpleDateFormat on each call, so the three getters share no formatter state;
     * the pattern puts the day first and uses a 24-hour clock.
     */
    private String convertDate(Date d) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.getDefault());
        return sdf.format(d);
    }

    /////////// PARCELABLE ///////////
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public EquipRetrofit createFromParcel(Parcel in) {
            return new EquipRetrofit(in);
        }
        public EquipRetrofit[] newArray(int size) {
            return new EquipRetrofit[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; moving or adding a field on only one side
     * shifts every later value.
     */
    private EquipRetrofit(Parcel in){
        numSerie = in.readString();
        versaoEquip = in.readString();
        versaoArqOpe = in.readString();
        ip = in.readString();
        timeUltimaComu = in.readLong();
        timeAberturaLinha = in.readLong();
        timeFechamentoLinha = in.readLong();
        imei = in.readString();
        iccid = in.readString();
        linha = in.readString();
        operadora = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(numSerie);
        dest.writeString(versaoEquip);
        dest.writeString(versaoArqOpe);
        dest.writeString(ip);
        dest.writeLong(timeUltimaComu);
        dest.writeLong(timeAberturaLinha);
        dest.writeLong(timeFechamentoLinha);
        dest.writeString(imei);
        dest.writeString(iccid);
        dest.writeString(linha);
        dest.writeString(operadora);
    }
}
