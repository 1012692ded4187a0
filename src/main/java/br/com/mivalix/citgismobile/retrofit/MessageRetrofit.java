/*
 * Holds one message exchanged between two parties, read from JSON and carried as a Parcelable.
 * Origin and destination are int codes that the tooltip getters turn into labels through a shared
 * static lookup, and the timestamp is formatted on demand. The Parcel constructor and
 * writeToParcel keep the order long, two ints, two strings.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageRetrofit implements Parcelable {

    /**
     * Shared by every instance and filled once when the class loads; only codes 0 and 3 have
     * labels.
     */
    private static final SparseArray<String> mapTooltip = new SparseArray<>();
    static {
        mapTooltip.put(0, "Motorista");
        mapTooltip.put(3, "CCO");
    }

    @Expose private long timeDataHora;
    @Expose private int origem;
    @Expose private int destino;
    @Expose private String mensagem;
    @Expose private String situacao;

    public int getOrigem() {
        return origem;
    }

    public int getDestino() {
        return destino;
    }

    public String getMensagem() {
        return mensagem;
    }

    public String getSituacao() {
        return situacao;
    }

    /**
     * A value of 0 means no timestamp and gives ""; otherwise the newline in the pattern splits
     * date and time over two lines.
     */
    public String getTimeData() {
        return (timeDataHora==0) ? "" : convertDate(new Date(timeDataHora));
    }

    private String convertDate(Date d) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy\nHH:mm:ss", Locale.getDefault());
        return sdf.format(d);
    }

    public String getTooltipOrigem() {
        // Any code without an entry falls back to "indefinido"; for example origem 3 gives "CCO"
        // and origem 1 gives the fallback.
        return mapTooltip.get(origem, "indefinido");
    }

    public String getTooltipDestino() {
        return mapTooltip.get(destino, "indefinido");
    }

    /////////// PARCELABLE ///////////
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public MessageRetrofit createFromParcel(Parcel in) {
            return new MessageRetrofit(in);
        }
        public MessageRetrofit[] newArray(int size) {
            return new MessageRetrofit[size];
        }
    };

    private MessageRetrofit(Parcel in){
        timeDataHora = in.readLong();
        origem = in.readInt();
        destino = in.readInt();
        mensagem = in.readString();
        situacao = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeDataHora);
        dest.writeInt(origem);
        dest.writeInt(destino);
        dest.writeString(mensagem);
        dest.writeString(situacao);
    }
}
