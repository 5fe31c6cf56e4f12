/*
 * Empty base type with a no-argument constructor that carries no data of its own.
 */
package com.belretor.advance.base;

public class Event {

    public Event() {

    }
}
