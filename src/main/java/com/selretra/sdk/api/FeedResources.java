package com.selretra.sdk.api;

import com.selretra.sdk.Lang;
import com.selretra.sdk.Paging;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.CommentList;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Post;
import com.selretra.sdk.model.PostUpdate;
import com.selretra.sdk.model.Repost;

public interface FeedResources {
    /**
     * Получить ленту текущего пользователя
     *
     * @return лента
     * @throws SelreTraException общая ошибка
     */
    Feed getHomeFeed() throws SelreTraException;

    /**
     * Получить ленту текущего пользователя с фильтрацией
     *
     * @param paging настройки фильтрации
     * @return лента
     * @throws SelreTraException общая ошибка
     */
    Feed getHomeFeed(Paging paging) throws SelreTraException;

    /**
     * Получить пользовательскую ленту текущего пользователя
     *
     * @return лента
     * @throws SelreTraException общая ошибка
     */
    Feed getUserFeed() throws SelreTraException;

    /**
     * Получить пользовательскую ленту текущего пользователя c фильтрацией
     *
     * @param paging настройки фильтрации
     * @return лента
     * @throws SelreTraException общая ошибка
     */
    Feed getUserFeed(Paging paging) throws SelreTraException;

    /**
     * Получить ленту автора c фильтрацией
     * @param userId идентификатор автора
     * @param providerCode код провайдера
     * @param providerUserId - идентификатор пользователя в провайдере
     * @param maxId Указывается id последней записи из предыдущего запроса (для постраничной навигации)
     * @return лента
     * @throws SelreTraException
     */
    Feed getUserFeed(String userId, String providerCode, String providerUserId, String maxId) throws SelreTraException;

    /**
     * Получить ленту автора
     * @param userId идентификатор автора
     * @param providerCode код провайдера
     * @param providerUserId - идентификатор пользователя в провайдере
     * @return лента
     * @throws SelreTraException
     */
    Feed getUserFeed(String userId, String providerCode, String providerUserId) throws SelreTraException;

    /**
     * Получить сообщения, помеченные как избранное
     *
     * @return лента
     * @throws SelreTraException общая ошибка
     */
    Feed getFavoriteFeed() throws SelreTraException;

    /**
     * Получить сообщения, помеченные как избранное с фильтрацией
     *
     * @param paging настройки фильтрации
     * @return лента
     * @throws SelreTraException общая ошибка
     */
    Feed getFavoriteFeed(Paging paging) throws SelreTraException;

    /**
     * Получить "Популярное"
     *
     * @param language язык
     * @return лента
     * @throws SelreTraException общая ошибка
     */
    Feed getPopular(Lang language) throws SelreTraException;

    /**
     * Получить "Популярное" с фильтрацией
     *
     * @param maxRank Указывается rank последней записи из предыдущего запроса (для постраничной навигации)
     * @param language язык
     * @return лента
     * @throws SelreTraException общая ошибка
     */
    Feed getPopular(long maxRank, Lang language) throws SelreTraException;

    /**
     * Послать пост
     * @param content
     * @throws SelreTraException
     */
    void sendPost(String content) throws SelreTraException;

    /**
     * Послать пост
     * @param post
     * @throws SelreTraException
     */
    void sendPost(PostUpdate post) throws SelreTraException;

    /**
     * Комментировать сообщение
     *
     * @param postId идентификатор сообщения
     * @param comment сообщение
     * @throws SelreTraException общая ошибка
     */
    void addComment(String postId, String comment) throws SelreTraException;

    /**
     * Репостнуть сообщение
     * @param postId
     * @throws SelreTraException
     */
    void repost(final String postId, Repost repost) throws SelreTraException;

    /**
     * Получить комментарии
     *
     * @param postId идентификатор сообщения
     * @return лента комментариев
     * @throws SelreTraException общая ошибка
     */
    CommentList getComments(String postId) throws SelreTraException;

    /**
     * Поместить сообщение в избранное
     *
     * @param postId идентификатор сообщения
     * @return сообщение
     * @throws SelreTraException общая ошибка
     */
    Post favorite(String postId) throws SelreTraException;

    /**
     * Убрать сообщение из избранного
     *
     * @param postId идентификатор сообщения
     * @return сообщение
     * @throws SelreTraException общая ошибка
     */
    Post unFavorite(String postId) throws SelreTraException;
}
