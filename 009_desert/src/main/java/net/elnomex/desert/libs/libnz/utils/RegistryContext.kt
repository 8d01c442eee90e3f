package net.elnomex.desert.libs.libnz.utils
