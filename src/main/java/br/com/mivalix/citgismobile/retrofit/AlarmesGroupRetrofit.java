/*
 * Groups alarms under one identificadorGrupo with counts by alarm kind, and carries the
 * AlarmeRetrofit list through Gson and Android Parcels. The totals are stored as received; nothing
 * here recomputes them from the list, so they need not equal alarmes.size(). The Parcel
 * constructor reads ten scalar fields in writeToParcel's order, then the list, rebuilding each
 * alarm through AlarmeRetrofit.CREATOR together with its nested details.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AlarmesGroupRetrofit implements Parcelable {

    /*{
      "identificadorGrupo": "TELEMETRIA 507",
      "totalAlarmes": 2,
      "totalVeiculos": 1,
      "totalAlarmeAcidente": 0,
      "totalAlarmePanico": 1,
      "totalAlarmeForaPC": 0,
      "totalAlarmeVelocidade": 0,
      "totalAlarmeDesvioRota": 0,
      "totalAlarmeOutros": 1,
      "alarmes": [
        {
          "alarme": "AVISO",
          "codAlarme": 5,
          "veiculo": "TELEMETRIA 507",
          "codVeiculo": 507,
          "linha": "ANDRADE NEVES / SEVERO (A)",
          "codLinha": 9141,
          "sentido": "SEVERO (A) / ANDRADE NEVES",
          "timeDataHora": 1424362180000,
          "codMotorista": 23040,
          "observacao": "AAAA"
        },
        {
          "alarme": "PANICO",
          "codAlarme": 5,
          "veiculo": "TESTE HOMOLOGACAO 1048",
          "codVeiculo": 1048,
          "linha": "C PREFEITO (A) / TANCREDO NEVES (A)",
          "codLinha": 8510,
          "sentido": "IDA",
          "timeDataHora": 1424000434000,
          "codMotorista": 23040,
          "observacao": ""
        }
      ]
    }*/

    @Expose
    private String identificadorGrupo;
    @Expose
    private int totalAlarmes;
    @Expose
    private int totalVeiculos;
    /**
     * Absent from the sample JSON above; a missing key leaves it at 0.
     */
    @Expose
    private int totalPontuacao;
    @Expose
    private int totalAlarmeAcidente;
    @Expose
    private int totalAlarmePanico;
    @Expose
    private int totalAlarmeForaPC;
    @Expose
    private int totalAlarmeVelocidade;
    @Expose
    private int totalAlarmeDesvioRota;
    @Expose
    private int totalAlarmeOutros;

    /**
     * The initializer gives the Parcel constructor a list to fill. No no-argument constructor
     * exists for Gson to run, so this initializer is not something to rely on for Gson-built
     * objects.
     */
    @Expose
    private ArrayList<AlarmeRetrofit> alarmes = new ArrayList<>();

    public String getIdentificadorGrupo() {
        return identificadorGrupo;
    }

    public int getTotalAlarmes() {
        return totalAlarmes;
    }

    public int getTotalVeiculos() {
        return totalVeiculos;
    }

    public int getTotalPontuacao() {
        return totalPontuacao;
    }

    public int getTotalAlarmeAcidente() {
        return totalAlarmeAcidente;
    }

    public int getTotalAlarmePanico() {
        return totalAlarmePanico;
    }

    public int getTotalAlarmeForaPC() {
        return totalAlarmeForaPC;
    }

    public int getTotalAlarmeVelocidade() {
        return totalAlarmeVelocidade;
    }

    public int getTotalAlarmeDesvioRota() {
        return totalAlarmeDesvioRota;
    }

    public int getTotalAlarmeOutros() {
        return totalAlarmeOutros;
    }

    public ArrayList<AlarmeRetrofit> getAlarmes() {
        // Returns the live list, so changes made by the caller change this group.
        return alarmes;
    }

    /**
     * Ten scalar fields are read first, in the same order writeToParcel writes them; the list must
     * come last.
     */
    private AlarmesGroupRetrofit(Parcel in) {
        identificadorGrupo = in.readString();
        totalAlarmes = in.readInt();
        totalVeiculos = in.readInt();
        totalPontuacao = in.readInt();
        totalAlarmeAcidente = in.readInt();
        totalAlarmePanico = in.readInt();
        totalAlarmeForaPC = in.readInt();
        totalAlarmeVelocidade = in.readInt();
        totalAlarmeDesvioRota = in.readInt();
        totalAlarmeOutros = in.readInt();

        // Reads the count that writeTypedList wrote, then fills the existing list with alarms
        // built by AlarmeRetrofit.CREATOR.
        in.readTypedList(alarmes, AlarmeRetrofit.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identificadorGrupo);
        dest.writeInt(totalAlarmes);
        dest.writeInt(totalVeiculos);
        dest.writeInt(totalPontuacao);
        dest.writeInt(totalAlarmeAcidente);
        dest.writeInt(totalAlarmePanico);
        dest.writeInt(totalAlarmeForaPC);
        dest.writeInt(totalAlarmeVelocidade);
        dest.writeInt(totalAlarmeDesvioRota);
        dest.writeInt(totalAlarmeOutros);
        // writeTypedList writes the size, then calls each alarm's own writeToParcel, so the nested
        // details travel too.
        dest.writeTypedList(alarmes);
    }

    /**
     * Android reads this field by name; AlarmesPanelRetrofit passes it to readTypedList for its
     * groups.
     */
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public AlarmesGroupRetrofit createFromParcel(Parcel in) {
            return new AlarmesGroupRetrofit(in);
        }

        public AlarmesGroupRetrofit[] newArray(int size) {
            return new AlarmesGroupRetrofit[size];
        }
    };
}
