/*
 * Holds a summary of five totals together with the list of PedRetrofit entries it covers, read
 * from JSON and carried as a Parcelable. The totals are stored as received and not recomputed from
 * the list. writeToParcel writes the five ints and then the typed list, and the Parcel constructor
 * reads them back in that order, rebuilding each entry through PedRetrofit.CREATOR.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class PedPanelRetrofit implements Parcelable {

    @Expose private int totalPeds;
    @Expose private int totalGprsOk;
    @Expose private int totalGprsVerf;
    @Expose private int totalArqOpeOk;
    @Expose private int totalArqOpeVerf;
    /**
     * Starts as an empty list so the Parcel constructor has a list for readTypedList to fill.
     */
    @Expose private ArrayList<PedRetrofit> peds = new ArrayList<>();

    public int getTotalPeds() {
        return totalPeds;
    }

    public int getTotalGprsOk() {
        return totalGprsOk;
    }

    public int getTotalGprsVerf() {
        return totalGprsVerf;
    }

    public int getTotalArqOpeOk() {
        return totalArqOpeOk;
    }

    public int getTotalArqOpeVerf() {
        return totalArqOpeVerf;
    }

    /**
     * Returns the list itself, so changes a caller makes show in this object and in anything later
     * parcelled from it.
     */
    public ArrayList<PedRetrofit> getPeds() {
        return peds;
    }

    /////////// PARCELABLE ///////////
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PedPanelRetrofit createFromParcel(Parcel in) {
            return new PedPanelRetrofit(in);
        }
        public PedPanelRetrofit[] newArray(int size) {
            return new PedPanelRetrofit[size];
        }
    };

    private PedPanelRetrofit(Parcel in){
        totalPeds = in.readInt();
        totalGprsOk = in.readInt();
        totalGprsVerf = in.readInt();
        totalArqOpeOk = in.readInt();
        totalArqOpeVerf = in.readInt();
        in.readTypedList(peds, PedRetrofit.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalPeds);
        dest.writeInt(totalGprsOk);
        dest.writeInt(totalGprsVerf);
        dest.writeInt(totalArqOpeOk);
        dest.writeInt(totalArqOpeVerf);
        dest.writeTypedList(peds);
    }
}
