package net.elnomex.desert.utils
