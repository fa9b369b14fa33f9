package pt.evsatro.estg.dei.colecoes;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Binary search tree ordered by the Comparacao it is built with. Elements that compare as 0 are
 * all kept: a new one goes to the right of those already there, so iterating in order gives them
 * in the order they were inserted. The left subtree of a node holds only smaller elements.
 */
public class ArvoreBinaria<T> implements Iterable<T> {

    private class No {

        public T elemento;
        public No esquerda;
        public No direita;

        public No(T elemento) {
            this.elemento = elemento;
        }
    }

    private Comparacao<T> comparador;
    private No raiz;

    public ArvoreBinaria(Comparacao<T> comparador) {
        this.comparador = comparador;
        this.raiz = null;
    }

    public Comparacao<T> getComparador() {
        return comparador;
    }

    public void inserir(T elemento) {
        raiz = inserir(raiz, elemento);
    }

    private No inserir(No no, T elemento) {
        if (no == null) {
            return new No(elemento);
        }
        if (comparador.comparar(elemento, no.elemento) < 0) {
            no.esquerda = inserir(no.esquerda, elemento);
        } else {
            no.direita = inserir(no.direita, elemento);
        }
        return no;
    }

    /**
     * Removes the first element, in order, that equals() the one given. Others that only compare
     * as 0 stay where they are.
     */
    public void remover(T elemento) {
        raiz = remover(raiz, elemento);
    }

    private No remover(No no, T elemento) {
        if (no == null) {
            return null;
        }
        int comparacao = comparador.comparar(elemento, no.elemento);
        if (comparacao < 0) {
            no.esquerda = remover(no.esquerda, elemento);
        } else if (comparacao > 0 || !no.elemento.equals(elemento)) {
            no.direita = remover(no.direita, elemento);
        } else if (no.esquerda == null) {
            return no.direita;
        } else if (no.direita == null) {
            return no.esquerda;
        } else {
            // The smallest element on the right takes this node's place, which keeps the order.
            No sucessor = no.direita;
            while (sucessor.esquerda != null) {
                sucessor = sucessor.esquerda;
            }
            no.elemento = sucessor.elemento;
            no.direita = removerMenor(no.direita);
        }
        return no;
    }

    private No removerMenor(No no) {
        if (no.esquerda == null) {
            return no.direita;
        }
        no.esquerda = removerMenor(no.esquerda);
        return no;
    }

    /**
     * Walks a copy taken now, so the tree may change while it is being walked.
     */
    public Iterador<T> iteradorPreOrdem() {
        final LinkedList<T> lista = new LinkedList<T>();
        preOrdem(raiz, lista);
        return new Iterador<T>() {

            @Override
            public boolean podeAvancar() {
                return !lista.isEmpty();
            }

            @Override
            public T avancar() {
                return lista.removeFirst();
            }
        };
    }

    /**
     * In order, over a copy taken now, so the tree may change while it is being walked.
     */
    @Override
    public Iterator<T> iterator() {
        LinkedList<T> lista = new LinkedList<T>();
        emOrdem(raiz, lista);
        return lista.iterator();
    }

    private void preOrdem(No no, LinkedList<T> lista) {
        if (no != null) {
            lista.add(no.elemento);
            preOrdem(no.esquerda, lista);
            preOrdem(no.direita, lista);
        }
    }

    private void emOrdem(No no, LinkedList<T> lista) {
        if (no != null) {
            emOrdem(no.esquerda, lista);
            lista.add(no.elemento);
            emOrdem(no.direita, lista);
        }
    }
}
