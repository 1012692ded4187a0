/*
 * Holds one location entry from JSON, made of a description, an address and a port kept as
 * strings, and ten boolean flags, and carries it as a Parcelable. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order and with matching calls.
 * Nine flags travel as ints, 1 or 0, while flagDBNext uses writeBoolean and readBoolean, so each
 * field's encoding has to match on both sides as well.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class LocationsRetrofit implements Parcelable {

    @Expose private String descricao;
    @Expose private String ip;
    /**
     * The port is kept as a String exactly as received.
     */
    @Expose private String porta;
    @Expose private boolean exibePgv;
    @Expose private boolean exibeRp;
    @Expose private boolean exibePainelTelemetria;
    @Expose private boolean exibeAvalicaoRodoviario;
    @Expose private boolean exibePainelEquipamento;
    @Expose private boolean exibePainelAlarmes;
    @Expose private boolean exibeCiv;
    @Expose private boolean exibeEditarOperadora;
    @Expose private boolean exibePainelDesempenhoFrota;
    /**
     * The only flag not sent through the 1/0 int scheme in the parcel.
     */
    @Expose private boolean flagDBNext;

    public String getDescricao() {
        return descricao;
    }

    public String getIp() {
        return ip;
    }

    public String getPorta() {
        return porta;
    }

    public boolean isExibePgv() {
        return exibePgv;
    }

    public boolean isExibeRp() {
        return exibeRp;
    }

    public boolean isExibePainelTelemetria() {
        return exibePainelTelemetria;
    }

    public boolean isExibeAvalicaoRodoviario() {
        return exibeAvalicaoRodoviario;
    }

    public boolean isExibePainelEquipamento() {
        return exibePainelEquipamento;
    }

    public boolean isExibePainelAlarmes() {
        return exibePainelAlarmes;
    }

    public boolean isExibeCiv() {
        return exibeCiv;
    }

    public boolean isExibeEditarOperadora() {
        return exibeEditarOperadora;
    }

    public boolean isExibePainelDesempenhoFrota() {
        return exibePainelDesempenhoFrota;
    }

    public boolean isFlagDBNext() {
        return flagDBNext;
    }

    /**
     * Lists only descricao, ip and porta; the ten flags are left out of the text.
     */
    @Override
    public String toString() {
        return "LocationsRetrofit{" +
                "descricao='" + descricao + '\'' +
                ", ip='" + ip + '\'' +
                ", porta='" + porta + '\'' +
                '}';
    }

    /////////// PARCELABLE ///////////
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public LocationsRetrofit createFromParcel(Parcel in) {
            return new LocationsRetrofit(in);
        }
        public LocationsRetrofit[] newArray(int size) {
            return new LocationsRetrofit[size];
        }
    };

    private LocationsRetrofit(Parcel in) {
        descricao = in.readString();
        ip = in.readString();
        porta = in.readString();
        // Each int flag reads true only when it equals 1, matching the 1/0 written by
        // writeToParcel.
        exibePgv = in.readInt() == 1;
        exibeRp = in.readInt() == 1;
        exibePainelTelemetria = in.readInt() == 1;
        exibeAvalicaoRodoviario = in.readInt() == 1;
        exibePainelEquipamento = in.readInt() == 1;
        exibePainelAlarmes = in.readInt() == 1;
        exibeCiv = in.readInt() == 1;
        exibeEditarOperadora = in.readInt() == 1;
        exibePainelDesempenhoFrota = in.readInt() == 1;
        // Read with readBoolean to pair with the writeBoolean at the end of writeToParcel; it must
        // stay the last value read.
        flagDBNext = in.readBoolean();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor: three strings, nine int
        // flags, then flagDBNext.
        dest.writeString(descricao);
        dest.writeString(ip);
        dest.writeString(porta);
        dest.writeInt(exibePgv?1:0);
        dest.writeInt(exibeRp?1:0);
        dest.writeInt(exibePainelTelemetria?1:0);
        dest.writeInt(exibeAvalicaoRodoviario?1:0);
        dest.writeInt(exibePainelEquipamento?1:0);
        dest.writeInt(exibePainelAlarmes?1:0);
        dest.writeInt(exibeCiv?1:0);
        dest.writeInt(exibeEditarOperadora?1:0);
        dest.writeInt(exibePainelDesempenhoFrota?1:0);
        dest.writeBoolean(flagDBNext);
    }
}
