package com.selretra.sdk.api;

import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.User;

public interface UserResources {
    class CreateUser {
        private User user;
        private String password;

        public CreateUser(User user, String password) {
            this.user = user;
            this.password = password;
        }
    }

    /**
     * Получить информацию о текущем пользователе
     *
     * @return текущий пользователь
     * @throws SelreTraException общая ошибка
     */
    User me() throws SelreTraException;

    /**
     * Создать пользователя
     *
     * @param email
     * @param pass
     * @return пользователь
     * @throws SelreTraException
     */
    User createUser(String email, String pass) throws SelreTraException;

    /**
     * Проверяет имя пользователя на возможность использования
     *
     * @return true - имя пользователя доступно
     * @throws SelreTraException
     */
    boolean isUsernameAvailable(String username) throws SelreTraException;


    /**
     * Меняет username
     *
     * @param name
     * @throws SelreTraException
     */
    void changeUsername(String name) throws SelreTraException;

    /**
     * Меняет пароль
     *
     * @param oldPassword
     * @param newPassword
     * @throws SelreTraException
     */
    void changePassword(String oldPassword, String newPassword) throws SelreTraException;

    /**
     * Возвращает пользователя по id
     *
     * @param id
     * @return пользователь
     * @throws SelreTraException
     */
    User getUser(String id) throws SelreTraException;

    /**
     * Привязать пароль к аккаунту
     * @param password
     * @throws SelreTraException
     */
    void setPassword(String password) throws SelreTraException;
}
