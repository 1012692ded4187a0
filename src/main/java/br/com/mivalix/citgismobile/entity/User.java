/*
 * OrmLite entity for a user account kept on the device, holding login, password, name, matricula,
 * restriction, praca and an IS_LOGGED flag. The tests find the current user by querying IS_LOGGED
 * = true, and they expect logout to leave it false, so this flag marks which stored user is
 * active.
 */
package br.com.mivalix.citgismobile.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TELEMETRIA_USER")
public class User implements IEntidade {

    @DatabaseField(columnName = "ID", generatedId = true)
    private int id;

    @DatabaseField(columnName = "LOGIN")
    private String login;

    /**
     * setPass stores whatever string it receives; nothing in this class transforms it.
     */
    @DatabaseField(columnName = "PASS")
    private String pass;

    @DatabaseField(columnName = "NAME")
    private String name;

    @DatabaseField(columnName = "MATRICULA")
    private String matricula;

    @DatabaseField(columnName = "RESTRICAO")
    private String restricao;

    /**
     * Written through setPraca only; no getter reads it back in this class.
     */
    @DatabaseField(columnName = "PRACA")
    private String praca;

    /**
     * The tests query this column by its name "IS_LOGGED", so renaming the column breaks those
     * lookups.
     */
    @DatabaseField(columnName = "IS_LOGGED")
    private boolean logged;


    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getRestricao() {
        return restricao;
    }

    public void setRestricao(String restricao) {
        this.restricao = restricao;
    }

    public void setPraca(String praca) {
        this.praca = praca;
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }
}
