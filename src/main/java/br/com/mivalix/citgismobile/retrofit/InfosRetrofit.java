/*
 * Wraps a single infos string as a one-field JSON body mapped by Gson through @Expose.
 */
package br.com.mivalix.citgismobile.retrofit;

import com.google.gson.annotations.Expose;

public class InfosRetrofit {
    @Expose private String infos;

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }
}
