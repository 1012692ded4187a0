/*
 * Holds one evaluation form and turns it into a JsonObject to send. The header text fields are set
 * one by one through setters, and the answers come as a list of QuestionsAnswersRetrofit. getJson
 * builds the object by hand with literal keys, so renaming a field does not change what goes out.
 * All seventeen fields are sent, though not always under their own names. toString is a shorter
 * text for logs.
 */
package br.com.mivalix.citgismobile.retrofit;

import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.List;

/*
{
  "horaInicio": "2016-02-16T22:46:46.014Z",
  "veiculo": "TELEMETRIA 808",
  "horaFim": "2016-02-16T22:46:46.014Z",
  "data": "2016-02-16T22:46:46.014Z",
  "nomeInstrutor": "Nome Instrutor",
  "matriculaInstutor": "1234567",
  "matriculaMotorista": "1234567",
  "questionsAnswers": [
    {
      "question": 1,
      "answer": "Teste Resposta 01"
    },
    {
      "question": 2,
      "answer": "Teste Resposta 02"
    }
  ],
  "cod_veiculo": "1",
  "cod_garagem": "1",
  "cod_linha": "1",
  "local_inicio": "GLOBAL 1",
  "local_termino": "GLOBAL 2",
  "codigo_retorno": "codigo de retorno da tabela que recebe a requisição"
}
*/

public class AvaliacaoRetrofit {
    
    /**
     * Times and dates are plain strings passed through unchanged; nothing here checks or converts
     * their format.
     */
    @Expose
    private String horaInicio;
    @Expose
    private String veiculo;
    @Expose
    private String horaFim;
    @Expose
    private String data;
    @Expose
    private String nomeInstrutor;
    @Expose
    private String matriculaInstutor;
    @Expose
    private String matriculaMotorista;
    /**
     * Must be set before getJson, whose loop goes through this list directly.
     */
    @Expose
    private List<QuestionsAnswersRetrofit> questionsAnswers;
    @Expose
    private String cod_veiculo;
    @Expose
    private String cod_garagem;
    @Expose
    private String cod_linha;
    /**
     * getJson sends this under the key linhaDigitada, not under the field's own name.
     */
    @Expose
    private String linha_digitada;
    @Expose
    private String nomeMotorista;
    @Expose
    private String local_inicio;
    @Expose
    private String local_termino;
    @Expose
    private String codigo_retorno;
    @Expose
    private String observacao;

    public String getCod_veiculo() {
        return cod_veiculo;
    }

    public void setCod_veiculo(String cod_veiculo) {
        this.cod_veiculo = cod_veiculo;
    }

    public String getCod_garagem() {
        return cod_garagem;
    }

    public void setCod_garagem(String cod_garagem) {
        this.cod_garagem = cod_garagem;
    }

    public String getCod_linha() {
        return cod_linha;
    }

    public void setCod_linha(String cod_linha) {
        this.cod_linha = cod_linha;
    }

    public String getLinha_digitada() {
        return linha_digitada;
    }

    public void setLinha_digitada(String linha_digitada) {
        this.linha_digitada = linha_digitada;
    }

    public String getLocal_inicio() {
        return local_inicio;
    }

    public void setLocal_inicio(String local_inicio) {
        this.local_inicio = local_inicio;
    }

    public String getLocal_termino() {
        return local_termino;
    }

    public void setLocal_termino(String local_termino) {
        this.local_termino = local_termino;
    }

    public String getCodigo_retorno() {
        return codigo_retorno;
    }

    public void setCodigo_retorno(String codigo_retorno) {
        this.codigo_retorno = codigo_retorno;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(String veiculo) {
        this.veiculo = veiculo;
    }

    public String getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(String horaFim) {
        this.horaFim = horaFim;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNomeInstrutor() {
        return nomeInstrutor;
    }

    public void setNomeInstrutor(String nomeInstrutor) {
        this.nomeInstrutor = nomeInstrutor;
    }

    public String getMatriculaInstutor() {
        return matriculaInstutor;
    }

    public void setMatriculaInstutor(String matriculaInstutor) {
        this.matriculaInstutor = matriculaInstutor;
    }

    public String getNomeMotorista() {
        return nomeMotorista;
    }

    public void setNomeMotorista(String nomeMotorista) {
        this.nomeMotorista = nomeMotorista;
    }

    public List<QuestionsAnswersRetrofit> getQuestionsAnswers() {
        return questionsAnswers;
    }

    public void setQuestionsAnswers(List<QuestionsAnswersRetrofit> questionsAnswers) {
        this.questionsAnswers = questionsAnswers;
    }

    public String getMatriculaMotorista() {
        return matriculaMotorista;
    }

    public void setMatriculaMotorista(String matriculaMotorista) {
        this.matriculaMotorista = matriculaMotorista;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * addProperty with a null String stores JSON null, so unset fields are sent as null rather
     * than left out. JsonObject keeps insertion order, so the order of these calls is the key
     * order in the output.
     */
    public JsonObject getJson(){
        JsonObject obj = new JsonObject();
        obj.addProperty("cod_garagem", this.cod_garagem);
        obj.addProperty("cod_linha", this.cod_linha);
        obj.addProperty("cod_veiculo", this.cod_veiculo);
        obj.addProperty("codigo_retorno", this.codigo_retorno);
        obj.addProperty("data", this.data);
        obj.addProperty("horaFim", this.horaFim);
        obj.addProperty("horaInicio", this.horaInicio);
        obj.addProperty("local_inicio", this.local_inicio);
        obj.addProperty("local_termino", this.local_termino);
        obj.addProperty("matriculaInstutor", this.matriculaInstutor);
        obj.addProperty("matriculaMotorista", this.matriculaMotorista);
        obj.addProperty("nomeInstrutor", this.nomeInstrutor);

        // Each answer becomes an object with answer and question keys, in list order; an empty
        // list gives an empty array.
        JsonArray arr = new JsonArray();
        for (QuestionsAnswersRetrofit qaAux : this.questionsAnswers){
            JsonObject qaObj = new JsonObject();
            qaObj.addProperty("answer", qaAux.getAnswer());
            qaObj.addProperty("question", qaAux.getQuestion());
            arr.add(qaObj);
        }
        obj.add("questionsAnswers", arr);
        obj.addProperty("veiculo", this.veiculo);

        obj.addProperty("nomeMotorista", this.nomeMotorista);
        // The only key that differs from its field name: linha_digitada goes out as linhaDigitada.
        obj.addProperty("linhaDigitada", this.linha_digitada);
        obj.addProperty("observacao", this.observacao);

        return obj;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out linha_digitada, nomeMotorista and observacao, so it shows less than getJson
        // sends. The list part relies on each element's own toString.
        return "AvaliacaoRetrofit{" +
                "horaInicio='" + horaInicio + '\'' +
                ", veiculo='" + veiculo + '\'' +
                ", horaFim='" + horaFim + '\'' +
                ", data='" + data + '\'' +
                ", nomeInstrutor='" + nomeInstrutor + '\'' +
                ", matriculaInstutor='" + matriculaInstutor + '\'' +
                ", matriculaMotorista='" + matriculaMotorista + '\'' +
                ", questionsAnswers=" + questionsAnswers +
                ", cod_veiculo='" + cod_veiculo + '\'' +
                ", cod_garagem='" + cod_garagem + '\'' +
                ", cod_linha='" + cod_linha + '\'' +
                ", local_inicio='" + local_inicio + '\'' +
                ", local_termino='" + local_termino + '\'' +
                ", codigo_retorno='" + codigo_retorno + '\'' +
                '}';
    }
}
