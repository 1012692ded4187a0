/*
 * Wraps a single text value that Gson reads from or writes to JSON through its one @Expose field.
 */
package br.com.mivalix.citgismobile.retrofit;

import com.google.gson.annotations.Expose;

public class GeneralStringRetrofit {
    @Expose private String texto;

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
