/*
 * Declares an empty class whose only member is a public no-argument constructor.
 */
package com.belretor.advance.repository;

public class PaymentSuccessRepository {



    public PaymentSuccessRepository() {
    }




}
