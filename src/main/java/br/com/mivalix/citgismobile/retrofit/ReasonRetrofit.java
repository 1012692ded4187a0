/*
 * Models one code-and-text entry returned by the GetMotivosObs, GetGrls and
 * GetJustificativasAlarmes endpoints, and can be passed between Android components as a
 * Parcelable.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ReasonRetrofit implements Parcelable {
    @Expose
    private long codMotivo;
    @Expose
    private String motivo;

    public long getCodMotivo() {
        return codMotivo;
    }

    public String getMotivo() {
        return motivo;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public ReasonRetrofit createFromParcel(Parcel in) {
            return new ReasonRetrofit(in);
        }

        @Override
        public ReasonRetrofit[] newArray(int size) {
            return new ReasonRetrofit[size];
        }
    };

    /**
     * Reads the long and then the string, the same order writeToParcel writes them; changing one
     * side alone would misread the parcel.
     */
    private ReasonRetrofit(Parcel in) {
        codMotivo = in.readLong();
        motivo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(codMotivo);
        dest.writeString(motivo);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
