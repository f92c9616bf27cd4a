/*
 * Identifies the three registration wizard steps; each constant carries a display title returned
 * by getTitle.
 */
package com.dorlatia.socialfeed.ui.registration.wizard;

public enum WizardStepType {
    SET_LOGIN("Выбор имени пользователя"),
    SET_PASSWORD("Установка пароля"),
    ADD_ACCOUNTS("Добавление аккаунтов");

    private String title;
    
    WizardStepType(String title) {
        this.title = title;
    }
    
    public String getTitle() {
        return this.title;
    }
}
