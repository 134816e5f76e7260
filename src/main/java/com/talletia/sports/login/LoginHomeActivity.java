/*
 * An empty public class that declares no fields or methods.
 */
package com.talletia.sports.login;

public class LoginHomeActivity {
}
