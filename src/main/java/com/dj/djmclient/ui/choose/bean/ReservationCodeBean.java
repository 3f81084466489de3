/*
 * Wraps a single string parameter in a Serializable object. The empty constructor leaves the value
 * null until setAboutNumber is called.
 */
package com.dj.djmclient.ui.choose.bean;

import java.io.Serializable;

/**
 * 预约号/编码传入的参数
 */
public class ReservationCodeBean implements Serializable {
    private String aboutNumber;//验证码/设备编号/电话号码作为参数传入

    public ReservationCodeBean(String aboutNumber) {
        this.aboutNumber = aboutNumber;
    }

    public ReservationCodeBean() {
    }

    public String getAboutNumber() {
        return aboutNumber;
    }

    public void setAboutNumber(String aboutNumber) {
        this.aboutNumber = aboutNumber;
    }
}
