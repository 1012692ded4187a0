/*
 * Holds one line record from JSON with a checked flag set in the app, and carries it as a
 * Parcelable. The Parcel constructor and writeToParcel must agree on the order: two strings, the
 * long code, the int limit, then the flag.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class LinesRetrofit implements Parcelable {

    @Expose private String nomeLinha;
    @Expose private String siglaLinha;
    @Expose private long codLinha;
    @Expose private int maxLinhas;
    private boolean checked;

    public int getMaxLinhas() {
        return maxLinhas;
    }

    public long getCodLinha() {
        return codLinha;
    }

    public String getSiglaLinha() {
        return siglaLinha;
    }

    public String getNomeLinha() {
        return nomeLinha;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /////////// PARCELABLE ///////////
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public LinesRetrofit createFromParcel(Parcel in) {
            return new LinesRetrofit(in);
        }
        public LinesRetrofit[] newArray(int size) {
            return new LinesRetrofit[size];
        }
    };

    private LinesRetrofit(Parcel in){
        nomeLinha = in.readString();
        siglaLinha = in.readString();
        codLinha = in.readLong();
        maxLinhas = in.readInt();
        // The flag travels as an int, 1 for true and 0 for false; any other int reads back as
        // false.
        checked = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nomeLinha);
        dest.writeString(siglaLinha);
        dest.writeLong(codLinha);
        dest.writeInt(maxLinhas);
        dest.writeInt(checked?1:0);
    }
}
