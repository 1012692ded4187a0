/*
 * Shared constants: the database file name that DBHelperMivalixTelemetria passes to its helper, a
 * preferences key, a server base address, and small integer codes grouped by purpose.
 */
package br.com.mivalix.citgismobile.constants;

public interface Constants {

    String DB_NAME = "DB_MIVALIX_TELEMETRIA.tc5";

    String SHARED_PREF_KEY = "br.com.mivalix.telemetriaapp";

    String URL_SERVIDOR_LOGIN = "http://mobile.servidor.example:9227/telemetria/rest/servico/";

    /**
     * Codes repeat across groups (1 here and again for AGRUP_VEICULO, CLIMA_SOL,
     * SOMENTE_ESTA_VIAGEM), so a value identifies an option only together with the group it is
     * compared against.
     */
    int AGRUP_ALARMES               = 1;
    int AGRUP_DESEMPENHO_LINHA      = 1;
    int AGRUP_DESEMPENHO_GRL        = 2;
    int AGRUP_DESEMPENHO_OPE        = 3;

    int AGRUP_RODOVIARIO            = 2;

    int AGRUP_VEICULO               = 1;
    int AGRUP_LINHA                 = 2;

    int CLIMA_SOL                   = 1;
    int CLIMA_NUBLADO               = 2;
    int CLIMA_CHUVA                 = 3;

    int ORD_ALFABETICA              = 0;
    int ORD_MAIOR_PONT              = 1;
    int ORD_MENOR_PONT              = 2;

    int ORD_VEICULO                 = 0;
    int ORD_HORARIO                 = 1;

    int ATE_PROXIMA_VIAGEM          = 5;
    int TODAS_VIAGENS               = 2;
    int SOMENTE_ESTA_VIAGEM         = 1;

    int ALARM_TYPE_RECENT           = 1;
    int ALARM_TYPE_TELEMETRIA       = 2;

}
