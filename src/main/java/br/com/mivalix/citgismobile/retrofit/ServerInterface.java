/*
 * Declares the HTTP API the app calls through Retrofit. Each method names a path relative to the
 * Retrofit base URL and returns an unsent Call, whose body the configured converter turns into the
 * given model, list of models or JSON value. Most lookups are GET requests whose parameters come
 * from a map the caller builds, while the Sincroniza and GenerateGRL methods POST a JsonObject as
 * the request body. Nothing is sent until the caller runs execute or enqueue on the returned Call.
 */
package br.com.mivalix.citgismobile.retrofit;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ServerInterface {
    /**
     * Each map entry becomes one query parameter, so a map with entries a=1 and b=2 produces
     * ChecarLogin?a=1&b=2, and an empty map sends none; a null key or value makes Retrofit throw
     * when it builds the request.
     */
    @GET("ChecarLogin")
    Call<List<UserRetrofit>> getUser(@QueryMap Map<String, String> params);

    @GET("GetUserCompanies")
    Call<List<CompaniesRetrofit>> getUserCompanies(@QueryMap Map<String, String> params);

    @GET("GetVeiculoQuestionario")
    Call<List<QuestionsRetrofit>> getVeiculoQuestionario(@QueryMap Map<String, String> params);

    @GET("GetCabecalho")
    Call<List<QuizRetrofit>> getCabecalho(@QueryMap Map<String, String> params);

    @GET("GetLines")
    Call<List<LinesRetrofit>> getLines(@QueryMap Map<String, String> params);

    @GET("GetCompanies")
    Call<List<CompaniesRetrofit>> getCompanies(@QueryMap Map<String, String> params);

    /**
     * Sends no parameters; the same holds for getFilters and the three ReasonRetrofit lookups
     * below.
     */
    @GET("GetLocations")
    Call<List<LocationsRetrofit>> getLocations();

    @GET("GetViagensRecentesCiv")
    Call<List<TripRetrofit>> getViagensRecentesCiv(@QueryMap Map<String, String> params);

    @GET("GetViagens")
    Call<List<TripRetrofit>> getViagens(@QueryMap Map<String, String> params);

    /**
     * Returns a bare number rather than an object, so the response body must be a JSON number that
     * the converter can read as a Long.
     */
    @GET("GetDadosCiv")
    Call<Long> getDadosCiv(@QueryMap Map<String, String> params);

    @GET("GetProximasViagensCiv")
    Call<List<TripRetrofit>> getProximasViagensCiv(@QueryMap Map<String, String> params);

    @GET("GetAlarmesCiv")
    Call<List<AlarmeRetrofit>> getAlarmesCiv(@QueryMap Map<String, String> params);

    @GET("GetMensagensCiv")
    Call<List<MessageRetrofit>> getMensagensCiv(@QueryMap Map<String, String> params);

    @GET("GetVeiculoCiv")
    Call<VehicleRetrofit> getVeiculoCiv(@QueryMap Map<String, String> params);

    @GET("GetAlarmeDetails")
    Call<AlarmeDetailsRetrofit> getAlarmesDetails(@QueryMap Map<String, String> params);

    @GET("GetStations")
    Call<List<StationsRetrofit>> getStations(@QueryMap Map<String, String> params);

    /**
     * Overloads the GET version on the same path; this one POSTs the JsonObject as the body
     * instead of sending query parameters.
     */
    @POST("GetStations")
    Call<List<StationsRetrofit>> getStations(@Body JsonObject body);

    @GET("GetPed")
    Call<List<InfosRetrofit>> getPed(@QueryMap Map<String, String> params);

    @GET("GetGraphDataTelemetria")
    Call<TelemetriaGraphRetrofit> getGraphDataTelemetria(@QueryMap Map<String, String> params);

    @GET("GetFilters")
    Call<List<GeneralStringRetrofit>> getFilters();

    @GET("GetEquipamentosVeiculos")
    Call<List<GeneralStringRetrofit>> getEquipamentsVehicles(@QueryMap Map<String, String> params);

    @GET("GetEquipamentos")
    Call<List<GeneralStringRetrofit>> getEquipaments(@QueryMap Map<String, String> params);

    @GET("GetEquipamentoCiv")
    Call<EquipRetrofit> getEquipamentoCiv(@QueryMap Map<String, String> params);

    @GET("GetPainelAlarmes")
    Call<AlarmesPanelRetrofit> getPainelAlarmes(@QueryMap Map<String, String> params);

    @GET("GetInfos")
    Call<List<InfosRetrofit>> getInfos(@QueryMap Map<String, String> params);

    @GET("GetViagemAtualCiv")
    Call<TripRetrofit> getViagemAtualCiv(@QueryMap Map<String, String> params);

    @GET("GetHistObservacoes")
    Call<List<TripNoteRetrofit>> getHistObservacoes(@QueryMap Map<String, String> params);

    @GET("GetMotivosObs")
    Call<List<ReasonRetrofit>> getMotivosObs();

    @GET("GetGrls")
    Call<List<ReasonRetrofit>> getGrls();

    @GET("GetJustificativasAlarmes")
    Call<List<ReasonRetrofit>> getJustificativasAlarmes();

    /**
     * Unlike the other GET methods, this one takes its two parameters one by one, and each becomes
     * a query parameter under the given name.
     */
    @GET("GetPainelPed")
    Call<PedPanelRetrofit> getPainelPed(@Query("codUsuario") String codUsuario, @Query("codOperadora") String codOperadora);

    @GET("GetPainelPerformance")
    Call<List<PerformancePanelRetrofit>> getPainelPerformance(@QueryMap Map<String, String> params);

    @GET("GetPainelTelemetria")
    Call<TelemetriaPanelRetrofit> getPainelTelemetria(@QueryMap Map<String, String> params);

    @POST("SincronizaViagem")
    Call<Boolean> sincronizaViagem(@Body JsonObject body);

    @POST("SincronizaAvaliacao")
    Call<String> sincronizaAvaliacao(@Body JsonObject body);

    @POST("SincronizaMensagem")
    Call<String> sincronizaMensagem(@Body JsonObject body);

    @POST("SincronizaAcaoAlarmes")
    Call<Boolean> sincronizaAcaoAlarmes(@Body JsonObject body);

    @POST("GenerateGRL")
    Call<JsonObject> getGRL(@Body JsonObject body);

    @POST("SincronizaPassageiros")
    Call<JsonObject> sincronizaPassageiros(@Body JsonObject body);
}
