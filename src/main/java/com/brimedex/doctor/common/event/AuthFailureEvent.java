/*
 * Event subclass adding no fields, so only its type distinguishes it.
 */
package com.brimedex.doctor.common.event;

public class AuthFailureEvent extends Event {

}
