package pt.evsatro.estg.dei.colecoes;

/**
 * Walks the elements of a collection once.
 */
public interface Iterador<T> {

    boolean podeAvancar();

    T avancar();
}
