package com.talleto.app.factory.model.api

//修改个人信息
class UserEdit
