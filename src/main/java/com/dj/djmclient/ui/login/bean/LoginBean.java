/*
 * Carries a login reply: the LoginData payload, a success flag and a messages string. Lombok
 * generates accessors and both constructors, and toString nests the payload's own text.
 */
package com.dj.djmclient.ui.login.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class LoginBean implements Serializable {
    private LoginData data;
    private boolean success;
    private String messages;

    @Override
    public String toString() {
        return "LoginBean{data=" + data + ", success=" + success + ", messages='" + messages + "'}";
    }
}
