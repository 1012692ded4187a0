/*
 * Holds one trip note, with category, text and a timestamp, filled by Gson from the @Expose fields
 * and passed between Android components as a Parcel. The timestamp getter returns an empty string
 * for zero. Any other value comes back as day/month/year and hour:minute on two lines, in the
 * default locale and time zone.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TripNoteRetrofit implements Parcelable {

    @Expose
    private String categoria;
    @Expose
    private String observacao;
    @Expose
    private long timeObservacao;

    public String getCategoria() {
        return categoria;
    }

    public String getObservacao() {
        return observacao;
    }

    public String getTimeObservacao() {
        if (timeObservacao == 0){
            return "";
        }
        return convertDate(new Date(timeObservacao));
    }

    private String convertDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy\nHH:mm", Locale.getDefault());
        return dateFormat.format(date);
    }

    public static final Creator CREATOR = new Creator() {
        public TripNoteRetrofit createFromParcel(Parcel parcel) {
            return new TripNoteRetrofit(parcel);
        }

        public TripNoteRetrofit[] newArray(int size) {
            return new TripNoteRetrofit[size];
        }
    };

    /**
     * Leaves every field null or zero, so a note built this way gives an empty string from
     * getTimeObservacao.
     */
    public TripNoteRetrofit() {
    }

    /**
     * Reads the two strings and then the long in the same order writeToParcel writes them.
     */
    private TripNoteRetrofit(Parcel in) {
        this.categoria = in.readString();
        this.observacao = in.readString();
        this.timeObservacao = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoria);
        dest.writeString(observacao);
        dest.writeLong(timeObservacao);
    }
}
