/*
 * Holds one operator record read from JSON through Gson's @Expose fields, plus a checked flag set
 * in the app, and carries it between Android components as a Parcelable. The private Parcel
 * constructor and writeToParcel form a pair that must read and write the same fields in the same
 * order.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class CompaniesRetrofit implements Parcelable {

    @Expose private String nomeOperadora;
    @Expose private String siglaOperadora;
    @Expose private int codOperadora;
    private boolean checked;

    /**
     * Widens the stored int code to long for callers.
     */
    public long getCodOperadora() {
        return codOperadora;
    }

    public String getSiglaOperadora() {
        return siglaOperadora;
    }

    public String getNomeOperadora() {
        return nomeOperadora;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /////////// PARCELABLE ///////////
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CompaniesRetrofit createFromParcel(Parcel in) {
            return new CompaniesRetrofit(in);
        }
        public CompaniesRetrofit[] newArray(int size) {
            return new CompaniesRetrofit[size];
        }
    };

    private CompaniesRetrofit(Parcel in){
        nomeOperadora = in.readString();
        siglaOperadora = in.readString();
        codOperadora = in.readInt();
        // The flag travels as an int, 1 for true and 0 for false, so any other int reads back as
        // false.
        checked = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nomeOperadora);
        dest.writeString(siglaOperadora);
        dest.writeInt(codOperadora);
        dest.writeInt(checked?1:0);
    }
}
