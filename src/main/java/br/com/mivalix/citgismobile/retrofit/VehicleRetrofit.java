/*
 * Holds one vehicle record with identifiers, text fields, counters, a timestamp and a
 * longitude/latitude pair, filled by Gson from the @Expose fields and passed between Android
 * components as a Parcel. Getters return the stored values, except getTimeUltimaComu. It formats
 * the timestamp as date and time with seconds in the default locale and time zone, or returns an
 * empty string for zero. Every field travels through the Parcel, so the read and write lists must
 * keep the same order and types.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VehicleRetrofit implements Parcelable {

    @Expose
    private long codVeiculo;
    @Expose
    private String veiculo;
    @Expose
    private String numSerieEquip;
    @Expose
    private String enderecoAtual;
    @Expose
    private int velocidadeAtual;
    @Expose
    private long codViagem;
    @Expose
    private long codRodoviario;
    @Expose
    private String codEquip;
    @Expose
    private int codCor;
    /**
     * Milliseconds since 1970 UTC; zero is shown by getTimeUltimaComu as an empty string instead
     * of a formatted time.
     */
    @Expose
    private long timeUltimaComu;
    @Expose
    private String descTipo;
    @Expose
    private int quantLugares;
    @Expose
    private String acessibilidade;
    @Expose
    private String placa;
    @Expose
    private String linha;
    @Expose
    private String operadora;
    @Expose
    private double longitude;
    @Expose
    private double latitude;

    public long getCodVeiculo() {
        return codVeiculo;
    }

    public String getVeiculo() {
        return veiculo;
    }

    public String getNumSerieEquip() {
        return numSerieEquip;
    }

    public String getEnderecoAtual() {
        return enderecoAtual;
    }

    public int getVelocidadeAtual() {
        return velocidadeAtual;
    }

    public long getCodViagem() {
        return codViagem;
    }

    public long getCodRodoviario() {
        return codRodoviario;
    }

    public String getCodEquip() {
        return codEquip;
    }

    public int getCodCor() {
        return codCor;
    }

    public String getDescTipo() {
        return descTipo;
    }

    public int getQuantLugares() {
        return quantLugares;
    }

    public String getPlaca() {
        return placa;
    }

    public String getLinha() {
        return linha;
    }

    public String getOperadora() {
        return operadora;
    }

    /**
     * Builds a Date from the millisecond value and formats it with a new SimpleDateFormat on each
     * call, so no formatter instance is shared between calls or threads.
     */
    public String getTimeUltimaComu() {
        if (timeUltimaComu == 0){
            return "";
        }
        return convertDate(new Date(timeUltimaComu));
    }

    private String convertDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Android rebuilds instances through this public static field named CREATOR; createFromParcel
     * is the only way the private constructor below is reached.
     */
    public static final Creator CREATOR = new Creator() {
        public VehicleRetrofit createFromParcel(Parcel parcel) {
            return new VehicleRetrofit(parcel);
        }

        public VehicleRetrofit[] newArray(int size) {
            return new VehicleRetrofit[size];
        }
    };

    /**
     * Reads eighteen values in writeToParcel's order: long, three strings, int, two longs, string,
     * int, long, string, int, four strings, then two doubles.
     */
    private VehicleRetrofit(Parcel in) {
        this.codVeiculo = in.readLong();
        this.veiculo = in.readString();
        this.numSerieEquip = in.readString();
        this.enderecoAtual = in.readString();
        this.velocidadeAtual = in.readInt();
        this.codViagem = in.readLong();
        this.codRodoviario = in.readLong();
        this.codEquip = in.readString();
        this.codCor = in.readInt();
        this.timeUltimaComu = in.readLong();
        this.descTipo = in.readString();
        this.quantLugares = in.readInt();
        this.acessibilidade = in.readString();
        this.placa = in.readString();
        this.linha = in.readString();
        this.operadora = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field needs a write here and a read at the same position in the constructor; otherwise
     * every value after it is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(codVeiculo);
        dest.writeString(veiculo);
        dest.writeString(numSerieEquip);
        dest.writeString(enderecoAtual);
        dest.writeInt(velocidadeAtual);
        dest.writeLong(codViagem);
        dest.writeLong(codRodoviario);
        dest.writeString(codEquip);
        dest.writeInt(codCor);
        dest.writeLong(timeUltimaComu);
        dest.writeString(descTipo);
        dest.writeInt(quantLugares);
        dest.writeString(acessibilidade);
        dest.writeString(placa);
        dest.writeString(linha);
        dest.writeString(operadora);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }
}
