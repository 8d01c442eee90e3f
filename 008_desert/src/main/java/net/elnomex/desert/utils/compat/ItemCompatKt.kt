package net.elnomex.desert.utils.compat
