package com.netease.caipiao.common.fragments;
