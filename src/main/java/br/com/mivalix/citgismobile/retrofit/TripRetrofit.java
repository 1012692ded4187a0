/*
 * Carries one trip record, filled by Gson from the @Expose fields and sent between Android
 * components as a Parcel. Most getters return the stored value. The time getters turn longs into
 * text: timestamps become date and time in the default time zone, and durations become hours,
 * minutes and seconds in UTC. Only status, linha and codLinha have setters. The Parcel constructor
 * must read every field in the same order and type as writeToParcel writes them, with booleans
 * carried as ints.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TripRetrofit implements Parcelable {

    @Expose
    private long codViagem;
    @Expose
    private String linha;
    @Expose
    private long codLinha;
    @Expose
    private long status;
    @Expose
    private String sentido;
    @Expose
    private String siglaSentido;
    /**
     * Booleans such as this one travel through the Parcel as 1 or 0, since writeToParcel uses
     * writeInt and the constructor compares the int with 1.
     */
    @Expose
    private boolean andamento;
    /**
     * Kept as a String, not a number, and read through getnPassageiros with its lowercase n.
     */
    @Expose
    private String nPassageiros;
    @Expose
    private String horaProg;
    @Expose
    private String horaReal;
    @Expose
    private String veiculoProg;
    @Expose
    private long codVeiculoProg;
    @Expose
    private String tipoVeiculoProg;
    @Expose
    private String veiculoReal;
    @Expose
    private long codVeiculoReal;
    @Expose
    private String tipoVeiculoReal;
    @Expose
    private boolean existeObs;
    @Expose
    private String clima;
    @Expose
    private long codProgramacao;
    /**
     * longitude is written and read before latitude; both Parcel methods must keep these two
     * doubles in this order, since swapping them would silently exchange the coordinates.
     */
    @Expose
    private double longitude;
    @Expose
    private double latitude;
    @Expose
    private boolean alteraVeiculo;
    @Expose
    private boolean registraPassageiro;
    /**
     * timeInicioViagem and timeSaidaPc are points in time in milliseconds since 1970 UTC, printed
     * by convertDate; zero is shown as an empty string.
     */
    @Expose
    private long timeInicioViagem;
    @Expose
    private long timeSaidaPc;
    @Expose
    private String motorista;
    @Expose
    private String cobrador;
    /**
     * timeDecorrido, timeViagemProg and tempoAcumulado are millisecond amounts printed by
     * convertHour; zero is shown as an empty string.
     */
    @Expose
    private long timeDecorrido;
    @Expose
    private long timeViagemProg;
    @Expose
    private long tempoAcumulado;
    @Expose
    private int velocidadeMedia;
    @Expose
    private int distanciaAbertura;
    @Expose
    private int distanciaFechamento;
    @Expose
    private long codItinerario;
    /**
     * inicioViagem and terminoViagem are already text and are returned unchanged, unlike the long
     * timestamps above.
     */
    @Expose
    private String inicioViagem;
    @Expose
    private String terminoViagem;

    public int getDistanciaAbertura() {
        return distanciaAbertura;
    }

    public int getDistanciaFechamento() {
        return distanciaFechamento;
    }

    public long getCodItinerario() {
        return codItinerario;
    }

    public String getInicioViagem() {
        return inicioViagem;
    }

    public String getTerminoViagem() {
        return terminoViagem;
    }

    public long getCodProgramacao() {
        return codProgramacao;
    }

    public long getCodViagem() {
        return codViagem;
    }

    public long getStatus() {
        return status;
    }

    /**
     * status, linha and codLinha are the only fields that can be changed after the object is
     * built.
     */
    public void setStatus(long status) {
        this.status = status;
    }

    public String getLinha() {
        return linha;
    }

    public void setLinha(String linha) {
        this.linha = linha;
    }

    public String getSentido() {
        return sentido;
    }

    public String getSiglaSentido() {
        return siglaSentido;
    }

    public String getHoraProg() {
        return horaProg;
    }

    public String getHoraReal() {
        return horaReal;
    }

    public String getnPassageiros() {
        return nPassageiros;
    }

    public String getVeiculoProg() {
        return veiculoProg;
    }

    public String getVeiculoReal() {
        return veiculoReal;
    }

    public String getTipoVeiculoProg() {
        return tipoVeiculoProg;
    }

    public String getTipoVeiculoReal() {
        return tipoVeiculoReal;
    }

    public long getCodVeiculoProg() {
        return codVeiculoProg;
    }

    public long getCodVeiculoReal() {
        return codVeiculoReal;
    }

    public boolean isExisteObs() {
        return existeObs;
    }

    public String getClima() {
        return clima;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public long getCodLinha() {
        return codLinha;
    }

    public void setCodLinha(long codLinha) {
        this.codLinha = codLinha;
    }

    public boolean isAndamento() {
        return andamento;
    }

    public boolean isAlteraVeiculo() {
        return alteraVeiculo;
    }

    public boolean isRegistraPassageiro() {
        return registraPassageiro;
    }

    public String getMotorista() {
        return motorista;
    }

    public String getCobrador() {
        return cobrador;
    }

    public int getVelocidadeMedia() {
        return velocidadeMedia;
    }

    /**
     * Zero gives an empty string; otherwise the value is formatted as date and time with seconds,
     * in the default time zone.
     */
    public String getTimeInicioViagem() {
        if (timeInicioViagem == 0){
            return "";
        }
        return convertDate(new Date(timeInicioViagem));
    }

    public String getTimeSaidaPc() {
        if (timeSaidaPc == 0){
            return "";
        }
        return convertDate(new Date(timeSaidaPc));
    }

    /**
     * Zero gives an empty string rather than "00:00:00"; for example 5,400,000 ms is 1.5 hours and
     * prints as 01:30:00.
     */
    public String getTempoAcumulado() {
        if (tempoAcumulado == 0){
            return "";
        }
        return convertHour(new Date(tempoAcumulado));
    }

    public String getTimeDecorrido() {
        if (timeDecorrido == 0){
            return "";
        }
        return convertHour(new Date(timeDecorrido));
    }

    public String getTimeViagemProg() {
        if (timeViagemProg == 0){
            return "";
        }
        return convertHour(new Date(timeViagemProg));
    }

    /**
     * Unlike the two-line pattern in the note and telemetry classes, this pattern keeps date and
     * time on one line, separated by a dash.
     */
    private String convertDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Uses the same default locale as convertDate, in UTC: the values are durations, not times of day.
     */
    private String convertHour(Date date) {
        // HH runs from 00 to 23, so an amount of 24 hours or more shows only its remainder within
        // a day: 90,000,000 ms is 25 hours and prints as 01:00:00.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * Android rebuilds instances through this public static field named CREATOR; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator CREATOR = new Creator() {
        public TripRetrofit createFromParcel(Parcel parcel) {
            return new TripRetrofit(parcel);
        }

        public TripRetrofit[] newArray(int size) {
            return new TripRetrofit[size];
        }
    };

    /**
     * Reads the fields in exactly writeToParcel's order; for each boolean, an int of 1 becomes
     * true and any other int becomes false.
     */
    private TripRetrofit(Parcel in) {
        this.codViagem = in.readLong();
        this.linha = in.readString();
        this.codLinha = in.readLong();
        this.status = in.readLong();
        this.sentido = in.readString();
        this.siglaSentido = in.readString();
        this.andamento = (in.readInt() == 1);
        this.nPassageiros = in.readString();
        this.horaProg = in.readString();
        this.horaReal = in.readString();
        this.veiculoProg = in.readString();
        this.codVeiculoProg = in.readLong();
        this.tipoVeiculoProg = in.readString();
        this.veiculoReal = in.readString();
        this.codVeiculoReal = in.readLong();
        this.tipoVeiculoReal = in.readString();
        this.existeObs = (in.readInt() == 1);
        this.clima = in.readString();
        this.codProgramacao = in.readLong();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.alteraVeiculo = (in.readInt() == 1);
        this.registraPassageiro = (in.readInt() == 1);
        this.timeInicioViagem = in.readLong();
        this.timeSaidaPc = in.readLong();
        this.motorista = in.readString();
        this.cobrador = in.readString();
        this.timeDecorrido = in.readLong();
        this.timeViagemProg = in.readLong();
        this.tempoAcumulado = in.readLong();
        this.velocidadeMedia = in.readInt();
        this.distanciaAbertura = in.readInt();
        this.distanciaFechamento = in.readInt();
        this.codItinerario = in.readLong();
        this.inicioViagem = in.readString();
        this.terminoViagem = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field needs a write here and a read at the same position in the Parcel constructor; a
     * mismatch shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.codViagem);
        dest.writeString(linha);
        dest.writeLong(codLinha);
        dest.writeLong(this.status);
        dest.writeString(sentido);
        dest.writeString(siglaSentido);
        dest.writeInt(andamento ? 1 : 0);
        dest.writeString(nPassageiros);
        dest.writeString(horaProg);
        dest.writeString(horaReal);
        dest.writeString(veiculoProg);
        dest.writeLong(codVeiculoProg);
        dest.writeString(tipoVeiculoProg);
        dest.writeString(veiculoReal);
        dest.writeLong(codVeiculoReal);
        dest.writeString(tipoVeiculoReal);
        dest.writeInt(existeObs ? 1 : 0);
        dest.writeString(clima);
        dest.writeLong(codProgramacao);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(alteraVeiculo ? 1 : 0);
        dest.writeInt(registraPassageiro ? 1 : 0);
        dest.writeLong(timeInicioViagem);
        dest.writeLong(timeSaidaPc);
        dest.writeString(motorista);
        dest.writeString(cobrador);
        dest.writeLong(timeDecorrido);
        dest.writeLong(timeViagemProg);
        dest.writeLong(tempoAcumulado);
        dest.writeInt(velocidadeMedia);
        dest.writeInt(distanciaAbertura);
        dest.writeInt(distanciaFechamento);
        dest.writeLong(codItinerario);
        dest.writeString(inicioViagem);
        dest.writeString(terminoViagem);
    }
}
