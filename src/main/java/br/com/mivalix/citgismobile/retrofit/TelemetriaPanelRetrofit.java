/*
 * Holds the telemetry panel returned by GetPainelTelemetria: overall trip counts, score and alarm
 * totals by kind, plus a list of TelemetriaGroupRetrofit groups, each with its own trips. As a
 * Parcelable it writes its sixteen ints and then the group list. Each group then writes itself and
 * its trips in turn, so one call parcels the whole tree.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class TelemetriaPanelRetrofit implements Parcelable {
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
     * Starts empty so the Parcel constructor can fill it in place with readTypedList, since field
     * initializers run before the constructor body.
     */
    @Expose
    private ArrayList<TelemetriaGroupRetrofit> groups = new ArrayList<>();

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
     * Returns the live list, so a caller that adds or removes groups changes this panel and what
     * it later parcels.
     */
    public ArrayList<TelemetriaGroupRetrofit> getGroups() {
        return groups;
    }

    /**
     * Parcel uses this to rebuild a panel from a parcel, which in turn rebuilds every group and
     * trip inside it.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public TelemetriaPanelRetrofit createFromParcel(Parcel in) {
            return new TelemetriaPanelRetrofit(in);
        }

        @Override
        public TelemetriaPanelRetrofit[] newArray(int size) {
            return new TelemetriaPanelRetrofit[size];
        }
    };

    /**
     * Must read the sixteen ints and then the group list in the same order writeToParcel writes
     * them. This class has no identifier string, so its layout differs from
     * TelemetriaGroupRetrofit's even though most fields share names.
     */
    private TelemetriaPanelRetrofit(Parcel in) {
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
        // Each group rebuilt here reads its own trips, so the group and trip classes must also
        // keep their read and write orders matched.
        in.readTypedList(groups, TelemetriaGroupRetrofit.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // Writes the group count followed by each group's parcel data, including its nested trips,
        // so a panel with 2 groups of 3 trips each writes 2 groups and 6 trips in one pass.
        dest.writeTypedList(groups);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
