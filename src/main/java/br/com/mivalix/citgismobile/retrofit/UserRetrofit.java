/*
 * Holds the fields of one user record, filled by Gson from the @Expose fields and passed between
 * Android components as a Parcel. getMenus combines the menusConfig codes with a static lookup
 * table into a SparseBooleanArray keyed by resource id. The Parcel constructor reads the fields in
 * the order writeToParcel writes them, with the list in seventh place.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import br.com.mivalix.citgismobile.R;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;

public class UserRetrofit implements Parcelable {

    @Expose
    private String login;
    @Expose
    private String pass;
    @Expose
    private String nomeInstrutor;
    @Expose
    private String matriculaInstrutor;
    @Expose
    private String codOperadora;
    @Expose
    private String nomeOperadora;
    @Expose
    private ArrayList<String> menusConfig;
    @Expose
    private String restricao;

    /**
     * Built once when the class loads and shared by all instances. Each code maps to one resource
     * id, and any code not listed here is skipped by getMenus.
     */
    private static final HashMap<String, Integer> MENU_MAP = new HashMap<>();
    static {
        MENU_MAP.put("ar", R.id.nav_avaliacao);
        MENU_MAP.put("pt", R.id.nav_painel_telemtria);
        MENU_MAP.put("ce", R.id.nav_consulta_equipamento);
        MENU_MAP.put("cp", R.id.nav_consulta_ped);
        MENU_MAP.put("pe", R.id.nav_painel_equipamento);
        MENU_MAP.put("pa", R.id.nav_painel_alarmes);
        MENU_MAP.put("pdf", R.id.nav_painel_desempenho_frota);
        MENU_MAP.put("civ", R.id.nav_civ);
        MENU_MAP.put("pgv", R.id.nav_pgv);
        MENU_MAP.put("rp", R.id.nav_cont_passageiros);
        MENU_MAP.put("eo", R.id.fb_edit_operadora);
        MENU_MAP.put("pm", R.drawable.ic_civ_msg);
        MENU_MAP.put("pp", R.id.nav_painel_ped);
    }

    /**
     * Returns an empty array when menusConfig is null. Otherwise each known code sets its id to
     * true, so ["pt", "xx"] gives one entry, for R.id.nav_painel_telemtria. A repeated code just
     * sets the same key again, and ids absent from the result read as false through
     * SparseBooleanArray.get.
     */
    public SparseBooleanArray getMenus() {
        SparseBooleanArray menus = new SparseBooleanArray();
        if (menusConfig == null){
            return menus;
        }
        for (String menu : menusConfig){
            if (MENU_MAP.get(menu) != null) {
                menus.put(MENU_MAP.get(menu), true);
            }
        }
        return menus;
    }

    public String getMatriculaInstrutor(){
        return this.matriculaInstrutor;
    }

    public String getCodOperadora() {return this.codOperadora;}

    public String getNomeOperadora() {return this.nomeOperadora;}

    public String getLogin() {return login;}

    public String getPass() {return pass;}

    public String getNomeInstrutor() {return nomeInstrutor;}

    public String getRestricao() {
        return restricao;
    }

    public static final Creator CREATOR = new Creator() {
        public UserRetrofit createFromParcel(Parcel parcel) {
            return new UserRetrofit(parcel);
        }

        public UserRetrofit[] newArray(int size) {
            return new UserRetrofit[size];
        }
    };

    private UserRetrofit(Parcel in) {
        this.login = in.readString();
        this.pass = in.readString();
        this.nomeInstrutor = in.readString();
        this.matriculaInstrutor = in.readString();
        this.codOperadora = in.readString();
        this.nomeOperadora = in.readString();
        // readArrayList pairs with writeList and is given the String class loader for the
        // elements. A null list written by writeList comes back as null, which getMenus treats as
        // no menus.
        this.menusConfig = in.readArrayList(String.class.getClassLoader());
        this.restricao = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.login);
        dest.writeString(this.pass);
        dest.writeString(this.nomeInstrutor);
        dest.writeString(this.matriculaInstrutor);
        dest.writeString(this.codOperadora);
        dest.writeString(this.nomeOperadora);
        dest.writeList(this.menusConfig);
        dest.writeString(this.restricao);
    }
}
