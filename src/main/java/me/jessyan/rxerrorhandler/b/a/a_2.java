package me.jessyan.rxerrorhandler.b.a;

/**
 * Empty interface with a shared no-op instance.
 */
public interface a_2 {
    /**
     * Interface fields are implicitly static final, so a is one shared no-op instance.
     */
    a_2 a = new a_2() {
    };
}
