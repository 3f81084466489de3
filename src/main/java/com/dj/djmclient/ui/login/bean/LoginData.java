/*
 * Holds the account and shop fields of a login reply and is nested in LoginBean as its data.
 * Lombok generates accessors and both constructors, and toString prints every field, quoting the
 * strings but not the numeric id.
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
public class LoginData implements Serializable {
    private String name;
    private String shopId;
    private int id;
    private String professionname;
    private String shopname;
    private String shopnumber;

    @Override
    public String toString() {
        return "LoginData{name='" + name + "', shopId='" + shopId + "', id=" + id + ", professionname='"
                + professionname + "', shopname='" + shopname + "', shopnumber='" + shopnumber + "'}";
    }
}
