package pt.evsatro.estg.dei.colecoes;

/**
 * Orders two elements: negative when the first comes before the second, 0 when they tie and
 * positive when it comes after.
 */
public interface Comparacao<T> {

    int comparar(T o1, T o2);
}
