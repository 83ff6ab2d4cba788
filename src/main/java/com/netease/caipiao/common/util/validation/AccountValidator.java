package com.netease.caipiao.common.util.validation;

/** Checks a new account name: a mailbox whose name is 6 to 18 letters, digits or "_", starting with a letter. */
public class AccountValidator {

    public boolean isValid(String account) {
        return account != null && account.matches("[A-Za-z][A-Za-z0-9_]{5,17}@[A-Za-z0-9.-]+\\.[A-Za-z]+");
    }
}
