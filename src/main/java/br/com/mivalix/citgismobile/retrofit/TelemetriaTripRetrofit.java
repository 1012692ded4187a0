/*
 * Holds one telemetry trip summary that Gson fills from the @Expose fields and that Android can
 * pass between components as a Parcel. Getters hand back the stored values, except the two
 * timestamps, which are turned into display text in the device's default locale and time zone.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order and
 * with the same types. Otherwise values land in the wrong fields on the receiving side.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TelemetriaTripRetrofit implements Parcelable {

    @Expose
    private String veiculo;
    @Expose
    private String linha;
    @Expose
    private String sentido;
    @Expose
    private long timeInicio;
    @Expose
    private long timeTermino;
    @Expose
    private int velocidadeMax;
    @Expose
    private int totalAlarmes;
    @Expose
    private int totalPontuacao;
    @Expose
    private String codViagem;

    public String getVeiculo() {
        return veiculo;
    }

    public String getLinha() {
        return linha;
    }

    public String getSentido() {
        return sentido;
    }

    public int getVelocidadeMax() {
        return velocidadeMax;
    }

    public int getTotalAlarmes() {
        return totalAlarmes;
    }

    public int getTotalPontuacao() {
        return totalPontuacao;
    }

    public String getCodViagem() {
        return codViagem;
    }

    /**
     * A zero value counts as absent and gives an empty string; any other value is read by Date as
     * milliseconds since 1970 UTC.
     */
    public String getTimeInicio() {
        if (timeInicio == 0){
            return "";
        }
        return convertDate(new Date(timeInicio));
    }

    public String getTimeTermino() {
        if (timeTermino == 0){
            return "";
        }
        return convertDate(new Date(timeTermino));
    }

    private String convertDate(Date date) {
        // The pattern holds a newline, so the result spans two lines: day/month/year, then
        // hour:minute. A new formatter is built on each call, so no SimpleDateFormat instance is
        // shared between calls.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy\nHH:mm", Locale.getDefault());
        return dateFormat.format(date);
    }

    public static final Creator CREATOR = new Creator() {
        public TelemetriaTripRetrofit createFromParcel(Parcel parcel) {
            return new TelemetriaTripRetrofit(parcel);
        }

        public TelemetriaTripRetrofit[] newArray(int size) {
            return new TelemetriaTripRetrofit[size];
        }
    };

    /**
     * Reads exactly what writeToParcel writes, in its order: three strings, two longs, three ints,
     * then one string.
     */
    private TelemetriaTripRetrofit(Parcel in) {
        this.veiculo = in.readString();
        this.linha = in.readString();
        this.sentido = in.readString();
        this.timeInicio = in.readLong();
        this.timeTermino = in.readLong();
        this.velocidadeMax = in.readInt();
        this.totalAlarmes = in.readInt();
        this.totalPontuacao = in.readInt();
        this.codViagem = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(veiculo);
        dest.writeString(linha);
        dest.writeString(sentido);
        dest.writeLong(timeInicio);
        dest.writeLong(timeTermino);
        dest.writeInt(velocidadeMax);
        dest.writeInt(totalAlarmes);
        dest.writeInt(totalPontuacao);
        dest.writeString(codViagem);
    }
}
