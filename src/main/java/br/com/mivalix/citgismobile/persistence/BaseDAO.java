package br.com.mivalix.citgismobile.persistence;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public abstract class BaseDAO<T, ID> {

    /**
     * Objeto de acesso ao banco.
     */
    private Dao<T, ID> appDao;

    /**
     * Construtor do DAO padrão.
     *
     * @param pConnectionSource - Provedor de interface de conexão com a Database.
     * @param pClazz - Classe usada para criar a interface do DAO.
     *
     * @throws SQLException - Erro ao criar interface para acesso ao BD.
     */
    public BaseDAO(ConnectionSource pConnectionSource, Class<T> pClazz) throws SQLException {

        appDao = DaoManager.createDao(pConnectionSource, pClazz);
    }

    /**
     * Método que insere ou atualiza um objeto entidade no banco de dados.
     *
     * @param pEntity - Objeto entidade a ser persistido.
     *
     * @throws SQLException - Erro ao inserir/atualizar objeto no BD.
     *
     * @return Status relativo à operação de inserção/atualização.
     */
    public Dao.CreateOrUpdateStatus insereOuAtualiza(T pEntity) throws SQLException {

        return appDao.createOrUpdate(pEntity);
    }

    /**
     * Método que insere um objeto entidade no banco de dados.
     *
     * @param pEntity - Objeto entidade a ser persistido.
     *
     * @throws SQLException - Erro ao inserir objeto no BD.
     *
     * @return (numero de linhas alteradas ou criadas)
     */
    public int insere(T pEntity) throws SQLException {

        return appDao.create(pEntity);
    }

    /**
     * Método que atualiza um objeto entidade no banco de dados.
     *
     * @param pEntity - Objeto entidade a ser persistido.
     *
     * @throws SQLException - Erro ao atualizar objeto no BD.
     *
     * @return (numero de linhas alteradas ou criadas)
     */
    public int atualiza(T pEntity) throws SQLException {

        return appDao.update(pEntity);
    }

    /**
     * Método que exclui um objeto entidade do banco de dados.
     *
     * @param pEntity - Objeto entidade a ser excluido.
     *
     * @throws SQLException - Erro ao excluir objeto do BD.
     *
     * @return (numero de linhas alteradas ou criadas)
     */
    public int exclui(T pEntity) throws SQLException {

        return appDao.delete(pEntity);
    }

    /**
     * Método que exclui um objeto entidade do banco de dados.
     *
     * @param pEntities - Entidades a serem excluidas
     *
     * @throws SQLException - Erro ao excluir objeto do BD.
     *
     * @return (numero de linhas alteradas ou criadas)
     */
    public int excluiTodos(Collection<T> pEntities) throws SQLException {

        return appDao.delete(pEntities);
    }

    /**
     * Método que busca uma entidade pelo ID.
     *
     * @param pId - ID da entidade a ser buscada.
     *
     * @return Objeto entidade da classe buscada, com os valores recuperados do BD.
     *
     * @throws SQLException - Erro ao buscar entidade no BD.
     */
    public T queryForId(ID pId) throws SQLException {

        return ((pId == null) || (appDao == null)) ? null : appDao.queryForId(pId);
    }

    /**
     * Método que retorna uma lista de objetos da classe em questão que possuem valores
     * nos campos especificados.
     *
     * @param pFieldName - Nome do campo a ter o valor verificado.
     * @param pValue - Valor a ser pesquisado no campo com determinado nome.
     *
     * @return Lista de objetos de determinada entidade com os valores especificados.
     *
     * @throws SQLException - Erro ao buscar por valor específico no BD.
     */
    public List<T> queryForEq(String pFieldName, Object pValue) throws SQLException {

        return appDao.queryForEq(pFieldName, pValue);
    }

    /**
     * Método que retorna todos os objetos persistidos de uma entidade específica.
     *
     * @return Lista de objetos da entidade especificada.
     *
     * @throws SQLException - Erro ao buscar por valor específico no BD.
     */
    public List<T> queryForAll() throws SQLException {

        return appDao.queryForAll();
    }

    /**
     * Realiza uma consulta através de comando SQL.
     *
     * @param pQuery - Query SQL para ser executada.
     * @param pParams - Lista de parametros necessários para a query.
     *
     * @return Lista de resultados encontrados.
     *
     * @throws SQLException
     *             - Problemas ao executar a query.
     */
    public GenericRawResults<String[]> queryRaw(String pQuery, String[] pParams)
            throws SQLException {

        return appDao.queryRaw(pQuery, pParams);
    }

    /**
     * Executa cada comando terminado por ';' do script. O trecho apos o
     * ultimo ';' nao e executado.
     *
     * @return Quantidade de comandos executados.
     */
    public int executeScript(StringBuilder strBuff) throws SQLException {

        String[] array = strBuff.toString().split(";", -1);

        int i;

        for (i = 0; i < (array.length - 1) ; i += 1) {

            appDao.executeRawNoArgs(array[i]);
        }

        return i;
    }

    /**
     * Cria um query builder para o DAO em questão.
     *
     * @return Instancia de queryBuilder.
     */
    public QueryBuilder<T, ID> queryBuilder() {

        return appDao.queryBuilder();
    }

    /**
     * Cria um delete builder para o DAO em questão.
     *
     * @return Instancia de deleteBuilder.
     */
    public DeleteBuilder<T, ID> deleteBuilder() {

        return appDao.deleteBuilder();
    }

    /**
     * Cria um update builder para o DAO em questão.
     *
     * @return Instancia de updateBuilder.
     */
    public UpdateBuilder<T, ID> updateBuilder() {

        return appDao.updateBuilder();
    }

    public int executeRaw(String statement) throws SQLException {
        return appDao.executeRawNoArgs(statement);
    }

    /**
     * Remove todos os registros da tabela correspondente.
     *
     * @throws SQLException - Problemas ao limpar a tabela.
     */
    public void truncateTable() throws SQLException {

        TableUtils.clearTable(appDao.getConnectionSource(), appDao.getDataClass());
    }

}
