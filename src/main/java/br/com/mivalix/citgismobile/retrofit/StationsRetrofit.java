/*
 * Models one stop returned by GetStations, plus a checked flag that the app sets locally, and can
 * be passed between Android components as a Parcelable.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class StationsRetrofit implements Parcelable {
    @Expose
    private String nomeParada;
    @Expose
    private String siglaParada;
    @Expose
    private long codParada;
    /**
     * With Gson's default naming this field matches the JSON key isTerminal, not terminal, even
     * though the getter and setter drop the prefix.
     */
    @Expose
    private boolean isTerminal;
    private boolean checked;

    public long getCodParada() {
        return codParada;
    }

    public String getSiglaParada() {
        return siglaParada;
    }

    public String getNomeParada() {
        return nomeParada;
    }

    public boolean isTerminal() {
        return isTerminal;
    }

    public void setTerminal(boolean terminal) {
        isTerminal = terminal;
    }

    public void setSiglaParada(String siglaParada) {
        this.siglaParada = siglaParada;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public StationsRetrofit createFromParcel(Parcel in) {
            return new StationsRetrofit(in);
        }

        @Override
        public StationsRetrofit[] newArray(int size) {
            return new StationsRetrofit[size];
        }
    };

    private StationsRetrofit(Parcel in) {
        nomeParada = in.readString();
        siglaParada = in.readString();
        codParada = in.readLong();
        // Each flag travels as an int written as 1 or 0, and on reading only 1 gives true; the
        // fields must be read in the order writeToParcel writes them.
        isTerminal = in.readInt() == 1;
        checked = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nomeParada);
        dest.writeString(siglaParada);
        dest.writeLong(codParada);
        dest.writeInt(isTerminal ? 1 : 0);
        dest.writeInt(checked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
