package com.selretra.sdk.api;

import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.ConnectUrl;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionList;

public interface ConnectionResources {
    /**
     * Получить список подключений
     *
     * @return список подключений
     * @throws SelreTraException общая ошибка
     */
    ConnectionList getConnections() throws SelreTraException;

    ConnectionList getEnabledConnections() throws SelreTraException;

    /**
     * Получить конкретное подключение
     *
     * @param provider код провайдера
     * @param providerUserId идентификатор пользователя в провайдере
     * @return подключение
     * @throws SelreTraException общая ошибка
     */
    Connection getConnection(String provider, String providerUserId) throws SelreTraException;

    /**
     * Включить подключение
     *
     * @param provider код провайдера
     * @param providerUserId идентификатор пользователя в провайдере
     * @throws SelreTraException общая ошибка
     */
    void enableConnection(String provider, String providerUserId) throws SelreTraException;

    /**
     * Выключить подключение
     *
     * @param provider код провайдера
     * @param providerUserId идентификатор пользователя в провайдере
     * @throws SelreTraException общая ошибка
     */
    void disableConnection(String provider, String providerUserId) throws SelreTraException;

    /**
     * Получить ссылку для подключения
     *
     * @param provider код провайдера
     * @return ссылка для подключения
     * @throws SelreTraException общая ошибка
     */
    ConnectUrl getConnectUrl(String provider) throws SelreTraException;

    /**
     * Удалить подключение
     *
     * @param provider код провайдера
     * @param providerUserId идентификатор пользователя в провайдере
     * @throws SelreTraException общая ошибка
     */
    void removeConnection(String provider, String providerUserId) throws SelreTraException;

    /**
     * Создает подключение
     *
     * @param connectionData подключение
     * @throws SelreTraException общая ошибка
     */
    void connectionCreate(ConnectionData connectionData) throws SelreTraException;
}
