/*
 * Top of the alarm hierarchy: overall counts by alarm kind plus a list of AlarmesGroupRetrofit
 * groups. Gson fills it, and it travels through Android Parcels. A parcel nests three levels,
 * panel to groups to alarms. Each level writes its list with writeTypedList and reads it back
 * through the child's CREATOR. The counts are stored as received, not summed from the groups.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AlarmesPanelRetrofit implements Parcelable {

    @Expose
    private int totalAlarmes;
    @Expose
    private int totalVeiculos;
    @Expose
    private int totalPontuacao;
    @Expose
    private int totalAlarmeAcidente;
    @Expose
    private int totalAlarmePanico;
    @Expose
    private int totalAlarmeForaPC;
    @Expose
    private int totalAlarmeVelocidade;
    @Expose
    private int totalAlarmeDesvioRota;
    @Expose
    private int totalAlarmeOutros;

    /**
     * Created up front so the Parcel constructor has a list to fill.
     */
    @Expose
    private ArrayList<AlarmesGroupRetrofit> groups = new ArrayList<>();

    public int getTotalAlarmes() {
        return totalAlarmes;
    }

    public int getTotalVeiculos() {
        return totalVeiculos;
    }

    public int getTotalPontuacao() {
        return totalPontuacao;
    }

    public int getTotalAlarmeAcidente() {
        return totalAlarmeAcidente;
    }

    public int getTotalAlarmePanico() {
        return totalAlarmePanico;
    }

    public int getTotalAlarmeForaPC() {
        return totalAlarmeForaPC;
    }

    public int getTotalAlarmeVelocidade() {
        return totalAlarmeVelocidade;
    }

    public int getTotalAlarmeDesvioRota() {
        return totalAlarmeDesvioRota;
    }

    public int getTotalAlarmeOutros() {
        return totalAlarmeOutros;
    }

    public ArrayList<AlarmesGroupRetrofit> getGroups() {
        // Returns the live list, not a copy.
        return groups;
    }

    /**
     * Nine ints in writeToParcel's order, then the group list; reordering either side misreads
     * every later field.
     */
    private AlarmesPanelRetrofit(Parcel in) {
        totalAlarmes = in.readInt();
        totalVeiculos = in.readInt();
        totalPontuacao = in.readInt();
        totalAlarmeAcidente = in.readInt();
        totalAlarmePanico = in.readInt();
        totalAlarmeForaPC = in.readInt();
        totalAlarmeVelocidade = in.readInt();
        totalAlarmeDesvioRota = in.readInt();
        totalAlarmeOutros = in.readInt();

        // Each group rebuilds its own alarms in turn, so one call restores the whole tree.
        in.readTypedList(groups, AlarmesGroupRetrofit.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalAlarmes);
        dest.writeInt(totalVeiculos);
        dest.writeInt(totalPontuacao);
        dest.writeInt(totalAlarmeAcidente);
        dest.writeInt(totalAlarmePanico);
        dest.writeInt(totalAlarmeForaPC);
        dest.writeInt(totalAlarmeVelocidade);
        dest.writeInt(totalAlarmeDesvioRota);
        dest.writeInt(totalAlarmeOutros);
        // Writes the size, then each group with its alarms, which must match the read order in the
        // constructor.
        dest.writeTypedList(groups);
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public AlarmesPanelRetrofit createFromParcel(Parcel in) {
            return new AlarmesPanelRetrofit(in);
        }

        public AlarmesPanelRetrofit[] newArray(int size) {
            return new AlarmesPanelRetrofit[size];
        }
    };
}
