/*
 * Holds one identifier and ten trip counts received as JSON and passed between components as a
 * Parcelable; nothing is computed here, and each getter returns the stored value. The Parcel
 * constructor and writeToParcel share one fixed order, the identifier string followed by the ten
 * ints in declaration order, and any added field must be placed at the same position on both
 * sides.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class PerformancePanelRetrofit implements Parcelable {

    @Expose private String identificador;
    @Expose private int viagensReal;
    @Expose private int viagensProgMomento;
    @Expose private int viagensRealMomento;
    @Expose private int viagensProgDia;
    @Expose private int viagensRealDia;
    @Expose private int viagensAndamento;
    @Expose private int viagensOk;
    @Expose private int viagensAtrasadas;
    @Expose private int viagensNaoReal;
    @Expose private int viagensReforco;

    public String getIdentificador() {
        return identificador;
    }

    public int getViagensReal() {
        return viagensReal;
    }

    public int getViagensProgMomento() {
        return viagensProgMomento;
    }

    public int getViagensRealMomento() {
        return viagensRealMomento;
    }

    public int getViagensProgDia() {
        return viagensProgDia;
    }

    public int getViagensRealDia() {
        return viagensRealDia;
    }

    public int getViagensAndamento() {
        return viagensAndamento;
    }

    public int getViagensOk() {
        return viagensOk;
    }

    public int getViagensAtrasadas() {
        return viagensAtrasadas;
    }

    public int getViagensNaoReal() {
        return viagensNaoReal;
    }

    public int getViagensReforco() {
        return viagensReforco;
    }

    /////////// PARCELABLE ///////////
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PerformancePanelRetrofit createFromParcel(Parcel in) {
            return new PerformancePanelRetrofit(in);
        }
        public PerformancePanelRetrofit[] newArray(int size) {
            return new PerformancePanelRetrofit[size];
        }
    };

    /**
     * Every field is read with the same Parcel method used to write it, readString for the
     * identifier and readInt for each counter, so the types here and in writeToParcel must change
     * together.
     */
    private PerformancePanelRetrofit(Parcel in){
        identificador = in.readString();
        viagensReal = in.readInt();
        viagensProgMomento = in.readInt();
        viagensRealMomento = in.readInt();
        viagensProgDia = in.readInt();
        viagensRealDia = in.readInt();
        viagensAndamento = in.readInt();
        viagensOk = in.readInt();
        viagensAtrasadas = in.readInt();
        viagensNaoReal = in.readInt();
        viagensReforco = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in declaration order, which the Parcel constructor mirrors.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identificador);
        dest.writeInt(viagensReal);
        dest.writeInt(viagensProgMomento);
        dest.writeInt(viagensRealMomento);
        dest.writeInt(viagensProgDia);
        dest.writeInt(viagensRealDia);
        dest.writeInt(viagensAndamento);
        dest.writeInt(viagensOk);
        dest.writeInt(viagensAtrasadas);
        dest.writeInt(viagensNaoReal);
        dest.writeInt(viagensReforco);
    }
}
