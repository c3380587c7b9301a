package com.brabevex.player
