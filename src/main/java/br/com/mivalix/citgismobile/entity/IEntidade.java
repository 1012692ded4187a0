package br.com.mivalix.citgismobile.entity;

import java.io.Serializable;

/**
 * Interface que devem ser implementadas pelas entidades dos modulos.
 */
public interface IEntidade extends Serializable  {

}
