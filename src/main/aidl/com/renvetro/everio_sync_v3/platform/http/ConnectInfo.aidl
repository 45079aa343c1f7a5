package com.renvetro.everio_sync_v3.platform.http;
parcelable ConnectInfo;
