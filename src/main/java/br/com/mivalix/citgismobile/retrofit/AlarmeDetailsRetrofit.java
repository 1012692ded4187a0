/*
 * Holds the detail record of one alarm, filled by Gson from the @Expose fields, and carries it
 * between Android components as a Parcelable. getTimeHora and getTimeData turn the
 * epoch-millisecond timeDataHora into display text. writeToParcel and the private Parcel
 * constructor must handle the sixteen fields in one shared order with matching types. Android
 * rebuilds an instance through CREATOR, and AlarmeRetrofit reaches it that way when it reads its
 * nested details.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmeDetailsRetrofit implements Parcelable {
    /*
    {
      "codVeiculo": 507,
      "veiculo": "TELEMETRIA 507",
      "codLinha": 9141,
      "linha": "ANDRADE NEVES / SEVERO (A)",
      "observacao": "AAAA",
      "siglaLinha": "9141",
      "timeDataHora": 1424362180000,
      "cobrador": "SEM COBRADOR",
      "velocidadePonto": 10
    }
     */

    public String getTimeHora() {
        // Zero means no timestamp: a missing JSON value leaves the long at 0, and this returns ""
        // rather than the epoch's time. For example, 3600000 in a UTC zone gives 01:00:00.
        return timeDataHora==0 ? "" : convertHour(new Date(timeDataHora));
    }
    public String getTimeData() {
        // Same zero rule, but here date and time share one line, joined by " - ".
        return timeDataHora==0 ? "" : convertDate(new Date(timeDataHora));
    }

    private String convertDate(Date date) {
        // A new SimpleDateFormat is made on each call, in the device's default zone and locale.
        // SimpleDateFormat is not thread-safe, so no instance is shared between calls.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    private String convertHour(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    @Expose
    private long codAlarme;
    @Expose
    private String parametro;
    @Expose
    private long codVeiculo;
    @Expose
    private String veiculo;
    @Expose
    private long codLinha;
    @Expose
    private String linha;
    @Expose
    private String observacao;
    @Expose
    private String siglaLinha;
    @Expose
    private long timeDataHora;
    @Expose
    private String motorista;
    @Expose
    private String cobrador;
    @Expose
    private String endereco;
    @Expose
    private int velocidadePonto;
    @Expose
    private String instrucaoParametro;
    @Expose
    private long codParametro;
    @Expose
    private long codViagem;

    public String getParametro() {
        return parametro;
    }

    public long getCodAlarme() {
        return codAlarme;
    }

    public String getVeiculo() {
        return veiculo;
    }

    public long getCodVeiculo() {
        return codVeiculo;
    }

    public String getLinha() {
        return linha;
    }

    public long getCodLinha() {
        return codLinha;
    }

    public String getObservacao() {
        return observacao;
    }

    public String getMotorista() {
        return motorista;
    }

    public String getCobrador() {
        return cobrador;
    }

    public String getEndereco() {
        return endereco;
    }

    public int getVelocidadePonto() {
        return velocidadePonto;
    }

    public String getInstrucaoParametro() {
        return instrucaoParametro;
    }

    public String getSiglaLinha() {
        return siglaLinha;
    }

    public long getCodParametro() {
        return codParametro;
    }

    public long getCodViagem() {
        return codViagem;
    }

    /**
     * Parcels hold no field names, so this must read in exactly the order writeToParcel writes.
     * Moving or adding a field on one side only shifts every later value onto the wrong field.
     */
    private AlarmeDetailsRetrofit(Parcel in) {
        parametro = in.readString();
        codAlarme = in.readLong();
        veiculo = in.readString();
        codVeiculo = in.readLong();
        linha = in.readString();
        siglaLinha = in.readString();
        codLinha = in.readLong();
        timeDataHora = in.readLong();
        motorista = in.readString();
        cobrador = in.readString();
        observacao = in.readString();
        endereco = in.readString();
        velocidadePonto = in.readInt();

        instrucaoParametro = in.readString();
        codParametro = in.readLong();
        codViagem = in.readLong();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parametro);
        dest.writeLong(codAlarme);
        dest.writeString(veiculo);
        dest.writeLong(codVeiculo);
        dest.writeString(linha);
        dest.writeString(siglaLinha);
        dest.writeLong(codLinha);
        dest.writeLong(timeDataHora);
        dest.writeString(motorista);
        dest.writeString(cobrador);
        dest.writeString(observacao);
        dest.writeString(endereco);
        dest.writeInt(velocidadePonto);
        dest.writeString(instrucaoParametro);
        dest.writeLong(codParametro);
        dest.writeLong(codViagem);
    }

    /**
     * Android finds this by the field name CREATOR when unparcelling, including through
     * readParcelable in AlarmeRetrofit.
     */
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public AlarmeDetailsRetrofit createFromParcel(Parcel in) {
            return new AlarmeDetailsRetrofit(in);
        }

        // Used by Parcel for typed arrays; every slot starts as null.
        public AlarmeDetailsRetrofit[] newArray(int size) {
            return new AlarmeDetailsRetrofit[size];
        }
    };
}
