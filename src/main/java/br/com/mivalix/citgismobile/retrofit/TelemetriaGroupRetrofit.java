/*
 * Holds the telemetry summary for one group: an identifier, the top speed, trip counts (total, ok,
 * regular, ruim), a score, alarm totals by kind and the group's list of TelemetriaTripRetrofit
 * entries. Gson fills it from the JSON. As a Parcelable it is written and rebuilt field by field,
 * with the trip list nested through TelemetriaTripRetrofit's own CREATOR. TelemetriaPanelRetrofit
 * carries a list of these and parcels each one as part of its own data.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class TelemetriaGroupRetrofit implements Parcelable {
    @Expose
    private String identificadorGrupo;
    @Expose
    private int velocidadeMax;
    @Expose
    private int totalViagens;
    @Expose
    private int totalViagensOk;
    @Expose
    private int totalViagensRegular;
    @Expose
    private int totalViagensRuim;
    @Expose
    private int totalAlarmes;
    @Expose
    private int pontuacao;
    @Expose
    private int totalAlarmeVelocidade;
    @Expose
    private int totalAlarmeRPM;
    @Expose
    private int totalAlarmeRPMFaixa;
    @Expose
    private int totalAlarmeViagemOciosa;
    @Expose
    private int totalAlarmeMorto;
    @Expose
    private int totalAlarmeFrenagem;
    @Expose
    private int totalAlarmeEmbreagem;
    @Expose
    private int totalAlarmeCurva;
    @Expose
    private int totalAlarmeAceleracao;
    /**
     * Starts as an empty list because field initializers run before the Parcel constructor body,
     * which fills this same list in place.
     */
    @Expose
    private ArrayList<TelemetriaTripRetrofit> trips = new ArrayList<>();

    public String getIdentificadorGrupo() {
        return identificadorGrupo;
    }

    public int getVelocidadeMax() {
        return velocidadeMax;
    }

    public int getTotalViagens() {
        return totalViagens;
    }

    public int getTotalViagensOk() {
        return totalViagensOk;
    }

    public int getTotalViagensRegular() {
        return totalViagensRegular;
    }

    public int getTotalViagensRuim() {
        return totalViagensRuim;
    }

    public int getTotalAlarmes() {
        return totalAlarmes;
    }

    public int getPontuacao() {
        return pontuacao;
    }

    public int getTotalAlarmeVelocidade() {
        return totalAlarmeVelocidade;
    }

    public int getTotalAlarmeRPM() {
        return totalAlarmeRPM;
    }

    public int getTotalAlarmeRPMFaixa() {
        return totalAlarmeRPMFaixa;
    }

    public int getTotalAlarmeViagemOciosa() {
        return totalAlarmeViagemOciosa;
    }

    public int getTotalAlarmeMorto() {
        return totalAlarmeMorto;
    }

    public int getTotalAlarmeFrenagem() {
        return totalAlarmeFrenagem;
    }

    public int getTotalAlarmeEmbreagem() {
        return totalAlarmeEmbreagem;
    }

    public int getTotalAlarmeCurva() {
        return totalAlarmeCurva;
    }

    public int getTotalAlarmeAceleracao() {
        return totalAlarmeAceleracao;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes show up in this object and in
     * what it later writes to a parcel.
     */
    public ArrayList<TelemetriaTripRetrofit> getTrips() {
        return trips;
    }

    /**
     * Parcel uses this to rebuild a group, and TelemetriaPanelRetrofit passes it to readTypedList
     * to rebuild its groups list.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public TelemetriaGroupRetrofit createFromParcel(Parcel in) {
            return new TelemetriaGroupRetrofit(in);
        }

        @Override
        public TelemetriaGroupRetrofit[] newArray(int size) {
            return new TelemetriaGroupRetrofit[size];
        }
    };

    /**
     * Reads the string, then sixteen ints, then the trip list, in exactly the order writeToParcel
     * uses; inserting, dropping or swapping one read shifts every later field, so both methods
     * must change together.
     */
    private TelemetriaGroupRetrofit(Parcel in) {
        identificadorGrupo = in.readString();
        velocidadeMax = in.readInt();
        totalViagens = in.readInt();
        totalViagensOk = in.readInt();
        totalViagensRegular = in.readInt();
        totalViagensRuim = in.readInt();
        totalAlarmes = in.readInt();
        pontuacao = in.readInt();
        totalAlarmeVelocidade = in.readInt();
        totalAlarmeRPM = in.readInt();
        totalAlarmeRPMFaixa = in.readInt();
        totalAlarmeViagemOciosa = in.readInt();
        totalAlarmeMorto = in.readInt();
        totalAlarmeFrenagem = in.readInt();
        totalAlarmeEmbreagem = in.readInt();
        totalAlarmeCurva = in.readInt();
        totalAlarmeAceleracao = in.readInt();
        // readTypedList uses the trip class's CREATOR to build each element into the existing
        // trips list.
        in.readTypedList(trips, TelemetriaTripRetrofit.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identificadorGrupo);
        dest.writeInt(velocidadeMax);
        dest.writeInt(totalViagens);
        dest.writeInt(totalViagensOk);
        dest.writeInt(totalViagensRegular);
        dest.writeInt(totalViagensRuim);
        dest.writeInt(totalAlarmes);
        dest.writeInt(pontuacao);
        dest.writeInt(totalAlarmeVelocidade);
        dest.writeInt(totalAlarmeRPM);
        dest.writeInt(totalAlarmeRPMFaixa);
        dest.writeInt(totalAlarmeViagemOciosa);
        dest.writeInt(totalAlarmeMorto);
        dest.writeInt(totalAlarmeFrenagem);
        dest.writeInt(totalAlarmeEmbreagem);
        dest.writeInt(totalAlarmeCurva);
        dest.writeInt(totalAlarmeAceleracao);
        // Writes the list size followed by each trip's own parcel data, which the read side relies
        // on to know how many trips to rebuild.
        dest.writeTypedList(trips);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
