package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Graph data from GetGraphDataTelemetria. It holds three lists of raw JsonObject points for speed,
 * RPM and alarms, with no typed model per point.
 */
public class TelemetriaGraphRetrofit implements Parcelable {
    @Expose
    private ArrayList<JsonObject> arrayVel = new ArrayList<>();
    @Expose
    private ArrayList<JsonObject> arrayRpm = new ArrayList<>();
    @Expose
    private ArrayList<JsonObject> arrayAlarme = new ArrayList<>();

    public ArrayList<JsonObject> getArrayVel() {
        return arrayVel;
    }

    public ArrayList<JsonObject> getArrayRpm() {
        return arrayRpm;
    }

    public ArrayList<JsonObject> getArrayAlarme() {
        return arrayAlarme;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public TelemetriaGraphRetrofit createFromParcel(Parcel in) {
            return new TelemetriaGraphRetrofit(in);
        }

        @Override
        public TelemetriaGraphRetrofit[] newArray(int size) {
            return new TelemetriaGraphRetrofit[size];
        }
    };

    /**
     * The lists must be read in the order writeToParcel writes them: vel, rpm, then alarme.
     * Swapping two would put one series's data into another's field.
     */
    private TelemetriaGraphRetrofit(Parcel in) {
        arrayVel = in.readArrayList(JsonObject.class.getClassLoader());
        arrayRpm = in.readArrayList(JsonObject.class.getClassLoader());
        arrayAlarme = in.readArrayList(JsonObject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(arrayVel);
        dest.writeList(arrayRpm);
        dest.writeList(arrayAlarme);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
