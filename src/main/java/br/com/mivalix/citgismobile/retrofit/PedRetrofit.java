/*
 * Holds one status record, with a long code, version strings, a last-contact time and two int
 * status codes, read from JSON and carried as a Parcelable. The getters for two of the version
 * fields and for the last contact return "-" when no value is present, and convertDate formats the
 * epoch-millisecond time over two lines. The Parcel constructor and writeToParcel keep the order
 * long, four strings, long, two ints.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PedRetrofit implements Parcelable {
    
    /**
     * These are the codes for statusGprs; the ARQ_OPE_* constants below are for statusArqOpe and
     * reuse the numbers 1 and 2, so compare each status only against its own set.
     */
    public static final int GPRS_OK = 1;
    public static final int GPRS_VERIFICAR = 2;
    public static final int ARQ_OPE_OK = 1;
    public static final int ARQ_OPE_VERIFICAR = 2;
    public static final int ARQ_OPE_CINZA = 3;
    
    @Expose private long codParada;
    @Expose private String upex;
    @Expose private String versaoUpex;
    @Expose private String versaoArqOpeDate;
    @Expose private String versaoArqOpeSeq;
    @Expose private long ultimaComunicacao;
    @Expose private int statusGprs;
    @Expose private int statusArqOpe;

    public long getCodParada() {
        return codParada;
    }

    public String getUpex() {
        return upex;
    }

    public String getVersaoUpex() {
        // A missing version shows as "-" instead of null, unlike getVersaoArqOpeSeq, which returns
        // its field as it is.
        return (versaoUpex==null) ? "-" : versaoUpex;
    }

    public String getVersaoArqOpeDate() {
        return (versaoArqOpeDate==null) ? "-" : versaoArqOpeDate;
    }

    public String getUltimaComunicacao() {
        // A value of 0 gives "-"; other values are epoch milliseconds, e.g. 86400000 shows as
        // "02/01/1970" and "00:00:00" on two lines when the default zone is UTC.
        return (ultimaComunicacao==0) ? "-" : convertDate(new Date(ultimaComunicacao));
    }

    private String convertDate(Date d) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy\nHH:mm:ss", Locale.getDefault());
        return sdf.format(d);
    }

    public String getVersaoArqOpeSeq() {
        return versaoArqOpeSeq;
    }

    public int getStatusGprs() {
        return statusGprs;
    }

    public int getStatusArqOpe() {
        return statusArqOpe;
    }

    /////////// PARCELABLE ///////////
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PedRetrofit createFromParcel(Parcel in) {
            return new PedRetrofit(in);
        }
        public PedRetrofit[] newArray(int size) {
            return new PedRetrofit[size];
        }
    };

    /**
     * Reads each field with the same Parcel call and in the same order that writeToParcel uses.
     */
    private PedRetrofit(Parcel in){
        codParada = in.readLong();
        upex = in.readString();
        versaoUpex = in.readString();
        versaoArqOpeDate = in.readString();
        versaoArqOpeSeq = in.readString();
        ultimaComunicacao = in.readLong();
        statusGprs = in.readInt();
        statusArqOpe = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(codParada);
        dest.writeString(upex);
        dest.writeString(versaoUpex);
        dest.writeString(versaoArqOpeDate);
        dest.writeString(versaoArqOpeSeq);
        dest.writeLong(ultimaComunicacao);
        dest.writeInt(statusGprs);
        dest.writeInt(statusArqOpe);
    }
}
