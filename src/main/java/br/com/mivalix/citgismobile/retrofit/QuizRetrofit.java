/*
 * Holds one GetCabecalho result from ServerInterface as nine String fields, which Gson fills from
 * the JSON keys of the same names and callers read or change through the paired getters and
 * setters. Unlike the other models in this package it does not implement Parcelable, so it cannot
 * be put into an Intent or Bundle as it is.
 */
package br.com.mivalix.citgismobile.retrofit;

import com.google.gson.annotations.Expose;

public class QuizRetrofit {

    /**
     * All nine fields are Strings, and any key absent from the response leaves its field null, so
     * callers must check a value before using it.
     */
    @Expose
    private String idInsertLinha;

    @Expose
    private String idInsertVeiculo;

    @Expose
    private String idInsertGaragem;

    @Expose
    private String localEmbarque;

    @Expose
    private String veiculo;

    @Expose
    private String nomeMotorista;

    @Expose
    private String matriculaMotorista;

    @Expose
    private String linha;

    @Expose
    private String localDesembarque;

    /**
     * The getters and setters do no checking or conversion; a setter stores exactly the reference
     * it receives, null included.
     */
    public String getIdInsertLinha() {
        return idInsertLinha;
    }

    public void setIdInsertLinha(String idInsertLinha) {
        this.idInsertLinha = idInsertLinha;
    }

    public String getIdInsertVeiculo() {
        return idInsertVeiculo;
    }

    public void setIdInsertVeiculo(String idInsertVeiculo) {
        this.idInsertVeiculo = idInsertVeiculo;
    }

    public String getIdInsertGaragem() {
        return idInsertGaragem;
    }

    public void setIdInsertGaragem(String idInsertGaragem) {
        this.idInsertGaragem = idInsertGaragem;
    }

    public String getLocalEmbarque() {
        return localEmbarque;
    }

    public void setLocalEmbarque(String localEmbarque) {
        this.localEmbarque = localEmbarque;
    }

    public String getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(String veiculo) {
        this.veiculo = veiculo;
    }

    public String getNomeMotorista() {
        return nomeMotorista;
    }

    public void setNomeMotorista(String nomeMotorista) {
        this.nomeMotorista = nomeMotorista;
    }

    public String getMatriculaMotorista() {
        return matriculaMotorista;
    }

    public void setMatriculaMotorista(String matriculaMotorista) {
        this.matriculaMotorista = matriculaMotorista;
    }

    public String getLinha() {
        return linha;
    }

    public void setLinha(String linha) {
        this.linha = linha;
    }

    public String getLocalDesembarque() {
        return localDesembarque;
    }

    public void setLocalDesembarque(String localDesembarque) {
        this.localDesembarque = localDesembarque;
    }
}
