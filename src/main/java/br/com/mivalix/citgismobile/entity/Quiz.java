/*
 * ORMLite entity for one row of TELEMETRIA_QUIZ, the table DBHelperMivalixTelemetria creates in
 * onCreate and reads and writes through QuizDAO. Each annotated field maps to one column, and the
 * accessors below only read or assign fields. The user field stores a reference to a User row, and
 * questions exposes the Question rows that point back at this quiz. Dates, times and identifiers
 * are kept as plain text, so their format is set by whoever fills them.
 */
package br.com.mivalix.citgismobile.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TELEMETRIA_QUIZ")
public class Quiz implements IEntidade {

    /**
     * SQLite assigns this id on insert, and ORMLite writes it back into the field after create, so
     * a Quiz not yet stored holds 0. BaseDAO.insereOuAtualiza inserts when no row has this id and
     * updates otherwise.
     */
    @DatabaseField(columnName = "ID", generatedId = true)
    private int id;

    /**
     * Only the User's id goes into the USER column; foreignAutoRefresh makes ORMLite load the rest
     * of the User whenever a Quiz is read, which costs one extra query per quiz.
     */
    @DatabaseField(columnName = "USER", foreign = true, foreignAutoRefresh = true)
    private User user;

    @DatabaseField(columnName = "MATRICULA_MOTORISTA")
    private String matriculaMotorista;

    @DatabaseField(columnName = "NOME_MOTORISTA")
    private String nomeMotorista;

    @DatabaseField(columnName = "PERIODO_EXPERIENCIA")
    private boolean periodoExperiencia;

    /**
     * This column, HORA_INICIO and DATE_SYNC hold whatever text the setter received; nothing here
     * parses or checks a date or time format.
     */
    @DatabaseField(columnName = "DATE_QUIZ")
    private String dataQuiz;

    @DatabaseField(columnName = "MATRICULA_INSTRUTOR")
    private String matriculaInstrutor;

    @DatabaseField(columnName = "NOME_INSTRUTOR")
    private String nomeInstrutor;

    @DatabaseField(columnName = "COD_DESCRICAO_LINHA")
    private String descricaoLinha;

    @DatabaseField(columnName = "VEICULO")
    private String veiculo;

    @DatabaseField(columnName = "LOCAL_EMBARQUE")
    private String localEmbarque;

    @DatabaseField(columnName = "HORA_INICIO")
    private String horaInicio;

    @DatabaseField(columnName = "LOCAL_DESEMBARQUE")
    private String localDesembarque;

    /**
     * defaultValue becomes the column default when TableUtils.createTable builds the table in the
     * helper's onCreate.
     */
    @DatabaseField(columnName = "HORA_FIM", defaultValue = "")
    private String horaFim;

    @DatabaseField(columnName = "DATE_SYNC")
    private String dataSync;

    /**
     * The int field starts at 0 in Java as well, so a new Quiz carries status 0 unless setStatus
     * is called; the meaning of each code is not defined in this class.
     */
    @DatabaseField(columnName = "STATUS", defaultValue = "0")
    private int status;

    @DatabaseField(columnName = "ID_INSERT_GARAGEM")
    private String idInsertGaragem;

    @DatabaseField(columnName = "ID_INSERT_LINHA")
    private String idInsertLinha;

    /**
     * Fresh databases get this column from createTable with default "", but onUpgrade adds it to
     * databases older than version 2 with a bare ALTER TABLE, so rows that existed before the
     * upgrade hold NULL and getObservacao can return null for them.
     */
    @DatabaseField(columnName = "OBSERVACAO", defaultValue = "")
    private String observacao;

    /**
     * As with STATUS, both the column default and the Java field start at 0.
     */
    @DatabaseField(columnName = "STATUS_FINISHED", defaultValue = "0")
    private int statusFinished;

    @DatabaseField(columnName = "ID_INSERT_VEICULO")
    private String idInsertVeiculo;

    /**
     * A foreign collection has no column in TELEMETRIA_QUIZ; ORMLite fills it from Question rows
     * whose foreign field refers to this quiz. Because eager is true, every read of a Quiz also
     * loads all of its questions.
     */
    @ForeignCollectionField( eager = true, columnName = "QUESTIONS")
    private ForeignCollection<Question> questions;


    public String getIdInsertVeiculo() {
        return idInsertVeiculo;
    }

    public void setIdInsertVeiculo(String idInsertVeiculo) {
        this.idInsertVeiculo = idInsertVeiculo;
    }

    public int getStatusFinished() {
        return statusFinished;
    }

    public void setStatusFinished(int statusFinished) {
        this.statusFinished = statusFinished;
    }

    public String getIdInsertGaragem() {
        return idInsertGaragem;
    }

    public void setIdInsertGaragem(String idInsertGaragem) {
        this.idInsertGaragem = idInsertGaragem;
    }

    public String getIdInsertLinha() {
        return idInsertLinha;
    }

    public void setIdInsertLinha(String idInsertLinha) {
        this.idInsertLinha = idInsertLinha;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * Assigning the collection writes nothing to the database; Question rows are stored through
     * QuestionDAO or through the collection's own add.
     */
    public void setQuestions(ForeignCollection<Question> questions) {
        this.questions = questions;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ForeignCollection<Question> getQuestions() {
        return questions;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMatriculaInstrutor() {
        return matriculaInstrutor;
    }

    public void setMatriculaInstrutor(String matriculaInstrutor) {
        this.matriculaInstrutor = matriculaInstrutor;
    }

    public String getMatriculaMotorista() {
        return matriculaMotorista;
    }

    public void setMatriculaMotorista(String matriculaMotorista) {
        this.matriculaMotorista = matriculaMotorista;
    }

    public String getNomeInstrutor() {
        return nomeInstrutor;
    }

    public void setNomeInstrutor(String nomeInstrutor) {
        this.nomeInstrutor = nomeInstrutor;
    }

    public String getNomeMotorista() {
        return nomeMotorista;
    }

    public void setNomeMotorista(String nomeMotorista) {
        this.nomeMotorista = nomeMotorista;
    }

    public boolean isPeriodoExperiencia() {
        return periodoExperiencia;
    }

    public void setPeriodoExperiencia(boolean periodoExperiencia) {
        this.periodoExperiencia = periodoExperiencia;
    }

    public String getDataQuiz() {
        return dataQuiz;
    }

    public void setDataQuiz(String dataQuiz) {
        this.dataQuiz = dataQuiz;
    }

    public String getDescricaoLinha() {
        return descricaoLinha;
    }

    public void setDescricaoLinha(String descricaoLinha) {
        this.descricaoLinha = descricaoLinha;
    }

    public String getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(String veiculo) {
        this.veiculo = veiculo;
    }

    public String getLocalEmbarque() {
        return localEmbarque;
    }

    public void setLocalEmbarque(String localEmbarque) {
        this.localEmbarque = localEmbarque;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getLocalDesembarque() {
        return localDesembarque;
    }

    public void setLocalDesembarque(String localDesembarque) {
        this.localDesembarque = localDesembarque;
    }

    public String getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(String horaFim) {
        this.horaFim = horaFim;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDataSync() {
        return dataSync;
    }

    public void setDataSync(String dataSync) {
        this.dataSync = dataSync;
    }
}
