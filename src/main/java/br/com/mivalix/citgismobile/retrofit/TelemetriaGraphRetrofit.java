/*
 * Holds three series for a telemetry graph returned by GetGraphDataTelemetria, each kept as a list
 * of raw Gson JsonObject points, so no point layout is fixed here. To pass between Android
 * components, it turns each list into JSON text when writing and parses it back when reading.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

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
     * Swapping two would put one series's data into another's field. A parcel cannot hold a
     * JsonObject, so each list travels as its JSON text.
     */
    private TelemetriaGraphRetrofit(Parcel in) {
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type; parsing with plain ArrayList.class would
        // give lists of maps rather than JsonObject elements.
        Type pointListType = new TypeToken<ArrayList<JsonObject>>(){}.getType();
        arrayVel = gson.fromJson(in.readString(), pointListType);
        arrayRpm = gson.fromJson(in.readString(), pointListType);
        arrayAlarme = gson.fromJson(in.readString(), pointListType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new Gson is made on each call only to turn each list into a JSON array string; for
        // example, an empty series becomes [].
        Gson gson = new Gson();
        dest.writeString(gson.toJson(arrayVel));
        dest.writeString(gson.toJson(arrayRpm));
        dest.writeString(gson.toJson(arrayAlarme));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
