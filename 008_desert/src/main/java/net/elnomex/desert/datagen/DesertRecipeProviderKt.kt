package net.elnomex.desert.datagen
