/*
 * Represents one alarm as received through Gson, with an optional AlarmeDetailsRetrofit attached
 * afterwards through setAlarmeDetails. The class is a Parcelable so the alarm can move between
 * Android components. Display helpers format the epoch-millisecond timeDataHora, and isActioned
 * reads the acao text. writeToParcel and the private Parcel constructor share one field order. The
 * nested details go last through writeParcelable, so their own CREATOR rebuilds them.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*{
      "alarme": "AVISO",
      "codAlarme": 5,
      "veiculo": "TELEMETRIA 507",
      "codVeiculo": 507,
      "linha": "ANDRADE NEVES / SEVERO (A)",
      "codLinha": 9141,
      "sentido": "SEVERO (A) / ANDRADE NEVES",
      "timeDataHora": 1424362180000,
      "codMotorista":23040,
      "observacao": "AAAA",
      "velocidade":0,
      "instrucao": "SONORO",
      "pontuacao":2
    }*/
public class AlarmeRetrofit implements Parcelable{

    /**
     * Found by name when a Parcel is read; AlarmesGroupRetrofit passes it to readTypedList to
     * rebuild each alarm.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public AlarmeRetrofit createFromParcel(Parcel in) {
            return new AlarmeRetrofit(in);
        }

        @Override
        public AlarmeRetrofit[] newArray(int size) {
            return new AlarmeRetrofit[size];
        }
    };

    public String getTimeHora(){
        // Zero stands for no timestamp and gives "". Otherwise, for example, 3600000 in a UTC zone
        // gives 01:00:00.
        return timeDataHora==0 ? "" : convertHour(new Date(timeDataHora));
    }
    public String getTimeData(){
        return timeDataHora==0 ? "" : convertDate(new Date(timeDataHora));
    }
    private String convertDate(Date date){
        // The date form puts a line break between date and time, so shown text takes two lines.
        // AlarmeDetailsRetrofit joins them with " - " instead.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy\nHH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    private String convertHour(Date date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    @Expose
    private String alarme;
    @Expose
    private long codAlarme;
    @Expose
    private String veiculo;
    @Expose
    private long codVeiculo;
    @Expose
    private String linha;
    @Expose
    private long codLinha;
    @Expose
    private String sentido;
    @Expose
    private long timeDataHora;
    @Expose
    private String motorista;
    @Expose
    private long codMotorista;
    @Expose
    private String observacao;
    @Expose
    private int velocidade;
    @Expose
    private String instrucao;
    @Expose
    private int pontuacao;
    @Expose
    private String acao;
    /**
     * A separate text value kept as received; nothing here derives it from timeDataHora or the
     * other way round.
     */
    @Expose
    private String dataHora;

    /**
     * May be null. writeParcelable writes a null marker and readParcelable returns null, so an
     * alarm without details survives the round trip.
     */
    @Expose
    private AlarmeDetailsRetrofit alarmeDetails;

    public String getAlarme() {
        return alarme;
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

    public String getSentido() {
        return sentido;
    }

    public String getObservacao() {
        return observacao;
    }

    public String getMotorista() {
        return motorista;
    }

    public long getCodMotorista() {
        return codMotorista;
    }

    public int getVelocidade() {
        return velocidade;
    }

    public String getInstrucao() {
        return instrucao;
    }

    public int getPontuacao() {
        return pontuacao;
    }

    public String getAcao() {
        return acao;
    }

    public boolean isActioned(){
        // Only the exact uppercase text SIM counts; null, lowercase or any other value gives
        // false. Calling equals on the literal avoids a NullPointerException when acao is absent.
        return "SIM".equals(acao);
    }

    public String getDataHora() {
        return dataHora;
    }

    public AlarmeDetailsRetrofit getAlarmeDetails() {
        return alarmeDetails;
    }

    /**
     * The only setter, so the details are the one field that can change after the object is built.
     */
    public void setAlarmeDetails(AlarmeDetailsRetrofit alarmeDetails) {
        this.alarmeDetails = alarmeDetails;
    }

    /**
     * The order must match writeToParcel field for field, or later values land in the wrong
     * fields.
     */
    private AlarmeRetrofit(Parcel in) {
        alarme = in.readString();
        codAlarme = in.readLong();
        veiculo = in.readString();
        codVeiculo = in.readLong();
        linha = in.readString();
        codLinha = in.readLong();
        sentido = in.readString();
        timeDataHora = in.readLong();
        motorista = in.readString();
        codMotorista = in.readLong();
        observacao = in.readString();
        velocidade = in.readInt();
        instrucao = in.readString();
        pontuacao = in.readInt();
        acao = in.readString();
        dataHora = in.readString();

        // Passes the details class's loader so the Parcel can resolve that class and its CREATOR.
        alarmeDetails = in.readParcelable(AlarmeDetailsRetrofit.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alarme);
        dest.writeLong(codAlarme);
        dest.writeString(veiculo);
        dest.writeLong(codVeiculo);
        dest.writeString(linha);
        dest.writeLong(codLinha);
        dest.writeString(sentido);
        dest.writeLong(timeDataHora);
        dest.writeString(motorista);
        dest.writeLong(codMotorista);
        dest.writeString(observacao);
        dest.writeInt(velocidade);
        dest.writeString(instrucao);
        dest.writeInt(pontuacao);
        dest.writeString(acao);
        dest.writeString(dataHora);

        // Written last, matching the constructor. The flags are handed down so the nested object
        // is written in the same context.
        dest.writeParcelable(alarmeDetails, flags);

    }
}
