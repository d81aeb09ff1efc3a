// Stand-in for MobTech SecVerify's tracked actions (com.mob.secverify.action.Action).
package com.mob.secverify.action;

public enum Action {
    INIT
}
